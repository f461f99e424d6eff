/*
 * Callback for an ad load that gets either the list of loaded ads or an integer error code.
 */
package app.core;

import java.util.List;

public interface AdLoadListener {
    void onAdsLoaded(List<AdItem> ads);

    void onError(int errorCode);
}
