package app.core;

/**
 * The named ad sizes that an ad view's size attribute may give.
 */
public enum AdSize {
    BANNER, LEADER, MREC, INTERSTITIAL;

    /**
     * The size of that name, or null for any other.
     */
    public static AdSize fromString(String name) {
        for (AdSize size : values()) {
            if (size.name().equals(name)) {
                return size;
            }
        }
        return null;
    }
}
