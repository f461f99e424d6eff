package app.core;

import android.graphics.Bitmap;

/**
 * The config images are decoded in.
 */
public enum BitmapFormat {
    PREFER_ARGB_8888(Bitmap.Config.ARGB_8888),
    PREFER_RGB_565(Bitmap.Config.RGB_565);

    final Bitmap.Config config;

    BitmapFormat(Bitmap.Config config) {
        this.config = config;
    }
}
