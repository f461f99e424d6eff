package app.core;

import android.content.Context;

/**
 * Several names for logging one event: each hands it on to AnalyticsTracker.
 */
public class EventTracker {

    public static void onEvent(Context context, String name) {
        AnalyticsTracker.getInstance(context).trackEvent(context, name);
    }

    public static void logEvent(Context context, String name) {
        onEvent(context, name);
    }

    public static void logCountEvent(Context context, String name) {
        onEvent(context, name);
    }

    public static void logDetail(Context context, String name) {
        onEvent(context, name);
    }

    /**
     * Nothing is held back: each event has already been handed on.
     */
    public static void flush() {
    }
}
