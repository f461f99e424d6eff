/*
 * The app's InCallService, bound by the system while the app is the default dialer. It holds the
 * current call in TelecomCallController so PhoneCallActivity can answer and hang up through it.
 */
package com.galnera.call;

import android.telecom.Call;
import android.telecom.InCallService;

public class PhoneCallService extends InCallService {
    public enum CallType {
        CALL_IN
    }

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        TelecomCallController.currentCall = call;
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        TelecomCallController.currentCall = null;
    }
}
