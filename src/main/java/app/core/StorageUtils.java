package app.core;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /** The external cache folder, else the internal one. */
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }
}
