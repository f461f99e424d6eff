package app.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<T, Y> {
    private final LinkedHashMap<T, Y> cache;
    private int maxSize;
    private int currentSize = 0;

    private void trimToMaxSize() {
        trimToSize(maxSize);
    }

    /**
     * 构造方法
     */
    public LruCache(int size) {
        this.maxSize        = size;
        // Access order (true) keeps the least recently used entry first, so trimming removes from
        // the head. A get also counts as a use.
        cache               = new LinkedHashMap<T, Y>(100, 0.75f, true);
    }

    /**
     * 根据key获取缓存数据
     */
    public Y get(T key) {
        return cache.get(key);
    }

    /**
     * 向缓存中添加指定key 对应的value,如果原来的key值已存在,则新的值会替换原有的值
     */
    public Y put(T key, Y item) {
        final int itemSize = getItemSize(item);
        // An item whose size reaches maxSize is not stored but still reported as evicted, and any
        // old value under that key stays. With the default size of 1, maxSize must be at least 2
        // to keep anything.
        if (itemSize >= maxSize) {
            onItemEvicted(key, item);
            return null;
        }

        final Y result = cache.put(key, item);
        // A null value adds nothing to the size.
        if (item != null) {
            currentSize += getItemSize(item);
        }
        // The replaced value's size is removed, but it is not passed to onItemEvicted.
        if (result != null) {
            currentSize -= getItemSize(result);
        }

        trimToMaxSize();

        return result;
    }

    /**
     * 根据key移除缓存数据
     */
    public Y remove(T key) {
        // Explicit removal does not call onItemEvicted.
        Y value = cache.remove(key);
        if (value != null) {
            currentSize -= getItemSize(value);
        }
        return value;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    /**
     * Every item counts as 1 by default, so maxSize is an entry count.
     */
    protected int getItemSize(Y item) {
        return 1;
    }

    /**
     * 调整大小
     */
    protected void trimToSize(int size) {
        Map.Entry<T, Y> last;
        Y cached;
        while (currentSize > size) {
            last = cache.entrySet().iterator().next();
            cached = last.getValue();
            currentSize -= getItemSize(cached);
            T key = last.getKey();
            cache.remove(key);
            onItemEvicted(key, cached);
        }
    }

    /**
     * Clears the cache.
     */
    public void evictAll() {
        // Every entry still held is passed to onItemEvicted.
        trimToSize(0);
    }

    /**
     * A callback method that will be called whenever an item is evicted from the cache
     * or is too large to be added. The default implementation does nothing.

     * @param key  The key of the evicted item in the cache.
     * @param item The value of the evicted item.
     */
    @SuppressWarnings("unused")
    protected void onItemEvicted(T key, Y item) {
        // optional override
    }
}
