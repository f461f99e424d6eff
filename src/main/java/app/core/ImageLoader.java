package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads images into views: one loader a process, set up by the image modules that the manifest's
 * application meta-data names (name: the module class, value: "ImageModule").
 */
public class ImageLoader {
    /** Images (each at one size) in the memory cache. */
    private static final int MEMORY_CACHE_SIZE = 12;

    static ImageLoader instance;

    /** Used on the main thread only: its key pool is not thread-safe. */
    final EngineCache<Object, Resource<?>> memoryCache = new EngineCache<>(MEMORY_CACHE_SIZE);
    final DiskCacheFactory diskCache;
    private final BitmapFormat format;
    private final Context context;
    private final RequestTracker requestTracker = new RequestTracker();

    ImageLoader(Context context, DiskCacheFactory diskCache, BitmapFormat format) {
        this.context = context;
        this.diskCache = diskCache;
        this.format = format;
    }

    public static synchronized ImageLoader get(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            EngineBuilder builder = new EngineBuilder();
            List<ImageModule> modules = new ArrayList<>();
            try {
                Bundle meta = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
                for (String key : meta.keySet()) {
                    if ("ImageModule".equals(meta.getString(key))) {
                        ImageModule module = (ImageModule) Class.forName(key).getDeclaredConstructor().newInstance();
                        module.applyOptions(app, builder);
                        modules.add(module);
                    }
                }
            } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("Cannot load the image modules", e);
            }
            instance = builder.build(app);
            for (ImageModule module : modules) {
                module.registerComponents(app, instance);
            }
        }
        return instance;
    }

    /** Loads an http(s) URL or a file path into the view. */
    public static void load(Context context, String url, ImageView view) {
        get(context).from(String.class).setModel(url).into(view);
    }

    /** A request for URLs or file paths (String, File), or byte[]; it follows no lifecycle. */
    public <T> DrawableRequestBuilder<T> from(Class<T> modelClass) {
        return new DrawableRequestBuilder<T>(context, modelClass, new Provider<T>(), this, requestTracker, null);
    }

    public Transformation<DecodedResource> getDrawableCenterCrop() {
        return (resource, width, height) -> DecodedResource.fit(resource, width, height, true);
    }

    public Transformation<DecodedResource> getDrawableFitCenter() {
        return (resource, width, height) -> DecodedResource.fit(resource, width, height, false);
    }

    /** Model streams, bitmaps in the loader's format, still drawables. */
    private final class Provider<T> implements LoadProvider<T, SourceData, DecodedResource, AnimatedDrawable> {
        @Override
        public DataFetcher<SourceData> getFetcher(Object source) {
            return new SourceData.Fetcher(source);
        }

        @Override
        public ResourceDecoder<SourceData, DecodedResource> getDecoder() {
            return (source, width, height) -> DecodedResource.decode(source, width, height, format.config);
        }

        @Override
        public ResourceTranscoder<DecodedResource, AnimatedDrawable> getTranscoder() {
            return DecodedResource.TO_DRAWABLE;
        }

        @Override
        public void encode(DecodedResource resource, OutputStream out) {
            resource.encode(out);
        }
    }
}
