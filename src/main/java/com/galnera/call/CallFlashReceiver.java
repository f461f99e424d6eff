/*
 * Starts CallListenerService on the phone-state broadcast and on the app's wake signal, and keeps
 * the ringing number for the service to fall back to when its listener gets none.
 */
package com.galnera.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import app.core.WakeBroadcaster;

public class CallFlashReceiver extends BroadcastReceiver {
    /** The number of the last ringing call as the phone-state broadcast gave it. */
    public static String incomingNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            // Android 10 and up sends the ringing state twice, with and without the number.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
                    && intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) {
                incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            }
        } else if (!WakeBroadcaster.ACTION_WAKE.equals(action)) {
            return;
        }
        // On O and up the service must go to the foreground (ServiceStartHelper) once started.
        ContextCompat.startForegroundService(context, new Intent(context, CallListenerService.class));
    }
}
