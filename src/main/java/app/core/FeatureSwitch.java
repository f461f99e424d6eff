package app.core;

public class FeatureSwitch {

    /**
     * The stored switch "um_feature_switch", on unless set off.
     */
    public static boolean isOn() {
        return CacheManager.getInstance().getBoolean("um_feature_switch", true);
    }
}
