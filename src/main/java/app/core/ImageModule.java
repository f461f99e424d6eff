package app.core;

import android.content.Context;

/**
 * Configures the loader; named in the manifest (see {@link ImageLoader}).
 */
public interface ImageModule {
    void applyOptions(Context context, EngineBuilder builder);

    void registerComponents(Context context, ImageLoader loader);
}
