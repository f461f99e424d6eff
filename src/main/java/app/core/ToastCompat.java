package app.core;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast that may be shown from any thread: it is made and shown on the main thread.
 */
public class ToastCompat {
    private final Context context;
    private final CharSequence text;
    private final int duration;

    private ToastCompat(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(context, text, duration);
    }

    public void show() {
        ThreadUtils.runOnMain(() -> Toast.makeText(context, text, duration).show());
    }
}
