/*
 * Setters change this builder's fields and return it for chaining. into() may pick a
 * transformation from the view's scale type. It then clones the builder, registers the clone with
 * the RequestTracker as the view's request, and begins it now or after layout. begin resolves the
 * target size and checks the loader's shared memory cache. On a miss, load runs on a ThreadUtils
 * thread, and the result returns to the main thread to be cached and delivered. The memory and
 * disk caches come from imageLoader and are shared by every request of that loader.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Keeps what a request sets and loads its model (M) into an ImageView: from the memory cache, else
 * on a background thread from the disk cache, else fetched (as T), decoded (to Z), transformed;
 * then transcoded (to R) for the view.
 */
public abstract class GenericRequestBuilder<M, T, Z, R> implements Cloneable {
    final ImageLoader imageLoader;
    private final Context context;
    private final LoadProvider<M, T, Z, R> loadProvider;
    private final Class<R> transcodeClass;
    private final RequestTracker requestTracker;
    private M model;
    private int overrideWidth;
    private int overrideHeight;
    /**
     * RESULT by default: load stores the decoded, transformed image on disk, keyed by fetcher id
     * and target size.
     */
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESULT;
    private Priority priority = Priority.NORMAL;
    private ResourceDecoder<T, Z> decoder;
    private boolean skipMemoryCache;
    /**
     * Null means transform() was not called, which lets into() pick one; an empty array applies
     * nothing.
     */
    private Transformation<Z>[] transformations;
    private CrossFadeFactory animation;

    GenericRequestBuilder(Context context, Class<M> modelClass, LoadProvider<M, T, Z, R> loadProvider,
                          Class<R> transcodeClass, ImageLoader imageLoader, RequestTracker requestTracker,
                          Lifecycle lifecycle) {
        this.context = context;
        this.loadProvider = loadProvider;
        this.transcodeClass = transcodeClass;
        this.imageLoader = imageLoader;
        this.requestTracker = requestTracker;
        // The provider's decoder is the default; decoder() replaces it for this builder only.
        decoder = loadProvider.getDecoder();
    }

    public GenericRequestBuilder<M, T, Z, R> load(M model) {
        this.model = model;
        return this;
    }

    public GenericRequestBuilder<M, T, Z, R> override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public GenericRequestBuilder<M, T, Z, R> diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public GenericRequestBuilder<M, T, Z, R> priority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public GenericRequestBuilder<M, T, Z, R> decoder(ResourceDecoder<T, Z> decoder) {
        this.decoder = decoder;
        return this;
    }

    public GenericRequestBuilder<M, T, Z, R> skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    @SuppressWarnings("unchecked")
    public GenericRequestBuilder<M, T, Z, R> transform(Transformation<Z>... transformations) {
        this.transformations = transformations;
        return this;
    }

    public GenericRequestBuilder<M, T, Z, R> animate(CrossFadeFactory animation) {
        this.animation = animation;
        return this;
    }

    abstract void onApplyCenterCrop();

    abstract void onApplyFitCenter();

    @SuppressWarnings("unchecked")
    @Override
    public GenericRequestBuilder<M, T, Z, R> clone() {
        try {
            // Shallow copy: the clone shares the provider, loader and transformations array, but
            // setter calls on either builder change only that builder's own fields.
            return (GenericRequestBuilder<M, T, Z, R>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Loads into the view as its latest request once the view has its size; with no transformation
     * set, the scale type picks one. A failed load leaves the view as it was and logs why.
     */
    public Target<R> into(ImageView view) {
        ImageView.ScaleType type = view.getScaleType();
        // Only without transform(): CENTER_CROP gets center-crop, FIT_START and FIT_END map to
        // fit-center as FIT_CENTER does, and other types such as CENTER or MATRIX get no
        // transformation.
        if (transformations == null && type == ImageView.ScaleType.CENTER_CROP) {
            onApplyCenterCrop();
        } else if (transformations == null && (type == ImageView.ScaleType.FIT_CENTER
                || type == ImageView.ScaleType.FIT_START || type == ImageView.ScaleType.FIT_END)) {
            onApplyFitCenter();
        }
        Target<R> target = new Target<>(view);
        // The clone is what runs, so this builder can be changed or reused for another view
        // without touching the request in flight.
        GenericRequestBuilder<M, T, Z, R> request = clone();
        // Registered before it begins, so an older request for this view that finishes later fails
        // the isCurrent check in onResourceReady.
        requestTracker.runRequest(view, request);
        // An override size needs no layout; otherwise the view's width and height read 0 before
        // its first layout.
        if (overrideWidth > 0 || view.isLaidOut()) {
            request.begin(target);
        } else {
            // Runs after the view's first layout.
            view.post(() -> request.begin(target));
        }
        return target;
    }

    @SuppressWarnings("unchecked")
    private void begin(Target<R> target) {
        if (model == null) {
            LogUtils.log("image load failed: no model");
            return;
        }
        ImageView view = target.getView();
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // Override first, then the laid-out view, then the screen: override(200, 0) on a 300x400
        // view gives 200x400.
        int width = overrideWidth > 0 ? overrideWidth : view.getWidth() > 0 ? view.getWidth() : screen.widthPixels;
        int height = overrideHeight > 0 ? overrideHeight : view.getHeight() > 0 ? view.getHeight() : screen.heightPixels;
        // Keyed by model and size, so the same model at another size is a miss.
        Resource<Z> cached = skipMemoryCache ? null : (Resource<Z>) imageLoader.memoryCache.get(model, width, height);
        if (cached != null) {
            onResourceReady(target, cached, false);
            return;
        }
        // Fetching, decoding and disk I/O stay off the main thread; caching and delivery hop back
        // because memoryCache is used on the main thread only.
        ThreadUtils.execute(() -> {
            try {
                Resource<Z> resource = load(width, height);
                ThreadUtils.runOnMainThread(() -> {
                    if (!skipMemoryCache) {
                        imageLoader.memoryCache.put(model, width, height, resource);
                    }
                    onResourceReady(target, resource, true);
                });
            } catch (Exception e) {
                // Any failure in load is only logged; the view keeps its drawable and nothing is
                // cached.
                LogUtils.log("image load failed for " + model + ": " + e);
            }
        });
    }

    /** The disk cache file of model and size, else fetch, decode, transform and keep it there. */
    private Resource<Z> load(int width, int height) throws Exception {
        DataFetcher<T> fetcher = loadProvider.getFetcher(model);
        DiskCacheFactory diskCache = imageLoader.diskCache;
        // No file without a disk cache, with strategy NONE, or with an empty id; otherwise the key
        // joins id and size, e.g. "abc@300x400".
        File file = diskCache == null || diskCacheStrategy == DiskCacheStrategy.NONE || fetcher.getId().isEmpty()
                ? null : diskCache.get(fetcher.getId() + "@" + width + "x" + height);
        boolean onDisk = file != null && file.exists();
        if (onDisk) {
            // A cached file is read through a fetcher for its path, so one decoder handles both
            // sources.
            fetcher = loadProvider.getFetcher(file.getPath());
        }
        Resource<Z> resource;
        try {
            resource = decoder.decode(fetcher.loadData(FetchPriority.valueOf(priority.name())), width, height);
        } finally {
            // Runs even when loadData or decode throws.
            fetcher.cleanup();
        }
        // Skipped for a disk hit, which already holds the transformed image; each transformation
        // takes the previous one's output.
        for (int i = 0; !onDisk && transformations != null && i < transformations.length; i++) {
            resource = transformations[i].transform(resource, width, height);
        }
        if (file != null && !onDisk) {
            try (OutputStream out = new FileOutputStream(file)) {
                loadProvider.encode(resource.get(), out);
            }
            // Runs after each write so the folder stays within its size, which may delete the
            // least recently used files.
            diskCache.trim();
        }
        return resource;
    }

    /** Main thread: into the view if still its latest request, cross-faded when newly loaded. */
    @SuppressWarnings("unchecked")
    private void onResourceReady(Target<R> target, Resource<Z> resource, boolean loaded) {
        // A request replaced by a newer into() on the same view drops its result here.
        if (requestTracker.isCurrent(target.getView(), this)) {
            // A resource already of the delivered type passes unchanged.
            ResourceTranscoder<Z, R> transcoder = transcodeClass.isInstance(resource.get())
                    ? (ResourceTranscoder<Z, R>) (ResourceTranscoder<?, ?>) UnitTransformation.get()
                    : loadProvider.getTranscoder();
            // Only background loads cross-fade; memory-cache hits appear at once.
            target.onResourceReady(transcoder.transform(resource).get(), loaded ? animation : null);
        }
    }
}
