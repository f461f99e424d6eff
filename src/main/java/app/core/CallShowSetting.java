package app.core;

/**
 * Whether the incoming-call screen shows; on unless set.
 */
public class CallShowSetting {
    public static final String KEY = "call_show_enabled";

    public static boolean isEnabled() {
        return CacheManager.getInstance().getBoolean(KEY, true);
    }
}
