package app.core;

/**
 * Whether the app plays the default ringtone while a call rings; off unless set.
 */
public class RingtoneSetting {
    public static final String KEY = "ringtone_enabled";

    public static boolean isEnabled() {
        return CacheManager.getInstance().getBoolean(KEY, false);
    }
}
