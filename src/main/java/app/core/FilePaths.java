package app.core;

import android.content.Context;

import com.galnera.MainApplication;

import java.io.File;

/**
 * Folders under the app's external files folder, each path ending in "/".
 */
public class FilePaths {
    private static final String ROOT = MainApplication.getContext().getExternalFilesDir(null).getPath();
    public static final String VIDEO_DIR = ROOT + "/video/";
    public static final String RINGTONE_DIR = ROOT + "/ringtone/";

    /**
     * RINGTONE_DIR, created.
     */
    public static String getRingtoneDir(Context context) {
        new File(RINGTONE_DIR).mkdirs();
        return RINGTONE_DIR;
    }
}
