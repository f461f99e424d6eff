/*
 * Caches values by model plus width and height, using an LruCache keyed by pooled EngineKey
 * objects. get borrows a key for the lookup and returns it to the pool right away. put hands its
 * key to the cache, and eviction returns that key to the pool. KEY_POOL is static, so every
 * EngineCache instance draws from one queue.
 */
package app.core;

import java.util.Queue;

/**
 * 按模型和尺寸缓存对象
 */
public class EngineCache<A, B> {
    private final LruCache<EngineKey<A>, B> cache;

    public EngineCache(int size) {
        // The cache owns keys given to put, so eviction is where they return to the pool. Since
        // LruCache counts each item as 1, a size of 1 or less makes every put evict at once.
        cache = new LruCache<EngineKey<A>, B>(size) {
            @Override
            protected void onItemEvicted(EngineKey<A> key, B value) {
                key.release();
            }
        };
    }

    public B get(A model, int width, int height) {
        EngineKey<A> key = EngineKey.create(model, width, height);
        B result = cache.get(key);
        // The key was only needed for the lookup.
        key.release();
        return result;
    }

    public void put(A model, int width, int height, B value) {
        EngineKey<A> key = EngineKey.create(model, width, height);
        cache.put(key, value);
    }

    /** Pooled key of model, width and height; released back to the pool after use. */
    static final class EngineKey<A> {
        private static final Queue<EngineKey<?>> KEY_POOL = Util.createQueue(0);
        private A model;
        private int width;
        private int height;

        private EngineKey() {
            // Do nothing.
        }

        static <A> EngineKey<A> create(A model, int width, int height) {
            // Takes a pooled key when one is available, otherwise allocates a new one; init
            // overwrites all three fields either way.
            EngineKey<A> result = (EngineKey<A>) KEY_POOL.poll();
            if (result == null) {
                result = new EngineKey<A>();
            }
            result.init(model, width, height);
            return result;
        }

        private void init(A model, int width, int height) {
            this.model = model;
            this.width  = width;
            this.height = height;
        }

        public void release() {
            KEY_POOL.offer(this);
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object o) {
            if (o instanceof EngineKey) {
                EngineKey<A> other = (EngineKey<A>) o;
                // model must be non-null, since both equals and hashCode call its methods.
                return width == other.width && height == other.height && model.equals(other.model);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Example: height 2, width 3 and a model hash of 5 give 31*2+3 = 65, then 31*65+5 =
            // 2020.
            int result = height;
            result = 31 * result + width;
            result = 31 * result + model.hashCode();
            return result;
        }
    }
}
