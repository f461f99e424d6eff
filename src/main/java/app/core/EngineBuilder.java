package app.core;

import android.content.Context;

/**
 * The loader's options, set by the image modules.
 */
public class EngineBuilder {
    private DiskCacheFactory diskCacheFactory;
    private BitmapFormat format = BitmapFormat.PREFER_ARGB_8888;

    /** Without one, nothing is cached on disk. */
    public void setDiskCacheFactory(DiskCacheFactory diskCacheFactory) {
        this.diskCacheFactory = diskCacheFactory;
    }

    /** Sets the decode format. */
    public void setDecodeFormat(BitmapFormat format) {
        this.format = format;
    }

    ImageLoader build(Context context) {
        return new ImageLoader(context, diskCacheFactory, format);
    }
}
