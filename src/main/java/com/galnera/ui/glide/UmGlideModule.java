/*
 * Configures the image loader with no extra components, RGB 565 decoding, and a disk cache in
 * um_image_cache under the app cache path.
 */
package com.galnera.ui.glide;

import android.content.Context;

import app.core.BitmapFormat;
import app.core.DiskCacheFactory;
import app.core.EngineBuilder;
import app.core.ImageLoader;
import app.core.ImageModule;
import app.core.StorageUtils;

public class UmGlideModule implements ImageModule {

    @Override
    public void registerComponents(Context context, ImageLoader imageLoader) {
    }

    @Override
    public void applyOptions(Context context, EngineBuilder builder) {
        String path = StorageUtils.getCachePath(context);
        // The cache cap is 500 * 1024 * 1024 = 524,288,000 bytes.
        builder.setDiskCacheFactory(
                new DiskCacheFactory(path + "/um_image_cache", 500 * 1024 * 1024)
        );
        builder.setDecodeFormat(BitmapFormat.PREFER_RGB_565);
    }
}
