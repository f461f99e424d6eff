package app.core;

import android.content.Context;
import android.content.Intent;

import com.galnera.call.CallFlashReceiver;

public class WakeBroadcaster {

    public static final String ACTION_WAKE = "com.pop.caller.ringtone.action.WAKE";

    /**
     * Sends the wake action to CallFlashReceiver, which starts CallListenerService if needed.
     */
    public static void sendWakeSignal(Context context) {
        context.sendBroadcast(new Intent(ACTION_WAKE).setClass(context, CallFlashReceiver.class));
    }
}
