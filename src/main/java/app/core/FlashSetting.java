package app.core;

/**
 * Whether the torch blinks while a call rings; off unless set.
 */
public class FlashSetting {
    public static final String KEY = "flash_enabled";

    public static boolean isEnabled() {
        return CacheManager.getInstance().getBoolean(KEY, false);
    }
}
