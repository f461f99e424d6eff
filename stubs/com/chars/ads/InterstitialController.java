/*
 * Stand-in for the ad SDK's interstitial controller (ad services are not rebuilt): a load never
 * fills, so it always answers onFailed and no ad is ever ready or shown.
 */
package com.chars.ads;

import android.app.Activity;

public class InterstitialController {

    public interface ControllerListener {
        void onLoaded(InterstitialController controller);

        void onFailed(InterstitialController controller, String errorMessage);

        void onClicked(InterstitialController controller);

        void onShown(InterstitialController controller);

        void onDismissed(InterstitialController controller);
    }

    public void load(Activity activity, String unitId, ControllerListener listener) {
        listener.onFailed(this, "no fill");
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
