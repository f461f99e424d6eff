/*
 * Sends events to Firebase Analytics through one shared instance. getInstance stores a
 * FirebaseAnalytics built from the application context in a static field and returns the
 * singleton. trackEvent logs an event with no parameters. trackEventWithValue attaches a single
 * value under a prefixed key. Both logging paths create the Firebase instance themselves if the
 * field is still null.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

    /**
     * Static, so every tracker call shares it; each getInstance call overwrites it.
     */
    private static FirebaseAnalytics analytics;

    private static AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private String prefixKey(String eventString) {
        // The prefix is added to parameter keys only, e.g. "open" becomes "um_open".
        return "um_" + eventString;
    }

    public static AnalyticsTracker getInstance(Context context) {
        analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        return INSTANCE;
    }

    private void logEvent(Context context, String eventString, Object value) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }

        Bundle analyticsParam = new Bundle();

        // Values that are not a String, Integer or Long are dropped, so the event is then logged
        // with an empty bundle.
        if (value instanceof String) {
            analyticsParam.putString(prefixKey(eventString), (String) value);
        } else if (value instanceof Integer) {
            analyticsParam.putInt(prefixKey(eventString), (int) value);
        } else if (value instanceof Long) {
            analyticsParam.putLong(prefixKey(eventString), (long) value);
        }
        // The event name itself is logged unprefixed.
        analytics.logEvent(eventString, analyticsParam);
    }

    public void trackEvent(Context context, String event) {
        context = context.getApplicationContext();
        // A null bundle logs the event with no parameters.
        logEventWithBundle(context, event, null);
    }

    void logEventWithBundle(Context context, String event, Bundle bundle) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        }
        analytics.logEvent(event, bundle);
    }

    public void trackEventWithValue(Context context, String event, Object value) {
        context = context.getApplicationContext();
        logEvent(context, event, value);
    }

}
