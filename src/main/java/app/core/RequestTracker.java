package app.core;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Each view's latest request, so that a late result of an older one (a recycled row) is dropped.
 * Main thread only.
 */
public class RequestTracker {
    private final Map<View, Object> requests = new WeakHashMap<>();

    void runRequest(View view, Object request) {
        requests.put(view, request);
    }

    boolean isCurrent(View view, Object request) {
        return requests.get(view) == request;
    }
}
