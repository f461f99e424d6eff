/*
 * Answers or disconnects the Call held in the public static currentCall and does nothing when it
 * is null. The field is shared across the process and is never assigned in this class.
 */
package com.galnera.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telecom.Call;

@SuppressLint("NewApi")
public class TelecomCallController{
    public static Call currentCall;

    public TelecomCallController(Context context) {
    }

    public void answerCall() {
        if(currentCall != null) {
            currentCall.answer(0);
        }
    }

    public void hangUpCall() {
        if(currentCall != null) {
            currentCall.disconnect();
        }
    }
}
