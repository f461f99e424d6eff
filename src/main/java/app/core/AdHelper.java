package app.core;

/**
 * Notes whether an interstitial ad is ready to show.
 */
public class AdHelper {
    private static boolean adLoaded;

    public static void onAdLoaded() {
        adLoaded = true;
    }

    public static boolean canShowAd() {
        return adLoaded;
    }
}
