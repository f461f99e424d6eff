package app.core;

import android.app.Activity;

public class ExitHelper {

    /**
     * Finishes every activity that ActivityStack holds.
     */
    public static void onAppExit(Activity activity) {
        ActivityStack.getInstance().finishAllActivity();
    }
}
