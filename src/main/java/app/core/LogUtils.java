package app.core;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "um";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
