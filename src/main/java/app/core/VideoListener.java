package app.core;

/**
 * Player events; each is empty by default.
 */
public interface VideoListener {
    default void onPrepared() {
    }

    default void onStarted() {
    }

    default void onError() {
    }

    default void onCompletion() {
    }

    default void onSizeChanged(int width, int height) {
    }
}
