package app.core;

import android.content.Context;

public class AppBootstrap {

    /**
     * The stored flag "um_consent_required", false unless set.
     */
    public static boolean isConsentRequired(Context context) {
        return CacheManager.getInstance().getBoolean("um_consent_required", false);
    }
}
