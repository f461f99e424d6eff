/*
 * Reads and writes app settings in the private preferences file "um_cache". It fetches that file
 * through MainApplication's context on each call instead of holding it in a field. Writes use
 * apply, so the in-memory value changes at once and the file is written in the background.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnera.MainApplication;

/**
 * Key-value settings of the app, kept in one SharedPreferences file.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MainApplication.getContext().getSharedPreferences("um_cache", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is unset.
     */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    /**
     * -1 when the key is unset.
     */
    public int getInt(String key) {
        return prefs().getInt(key, -1);
    }

    /**
     * The default is used only when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * A get that follows sees the new value at once, even before the background write finishes.
     */
    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
