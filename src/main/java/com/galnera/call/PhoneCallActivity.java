/*
 * Shows the caller screen as a full activity when an overlay window cannot be drawn. It fills the
 * window with a CallWindowView, shows over the lock screen and turns the screen on. It also
 * registers itself in ActivityStack so the service can finish it when the call ends. Answer and
 * refuse go through the Telecom Call on API 23 and higher when the in-call service is usable, and
 * through CallControl otherwise.
 */
package com.galnera.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.gyf.immersionbar.ImmersionBar;

import app.core.ActivityStack;
import app.core.AnalyticsTracker;
import app.core.Connectivity;
import app.core.LogUtils;

public class PhoneCallActivity extends Activity implements CallActionListener {
    private CallWindowView callView;
    private TelecomCallController telecomCall;

    /**
     * NEW_TASK is required because callers such as the service start it from a non-activity
     * context.
     */
    public static void start(Context context, String phoneNumber, PhoneCallService.CallType callType) {
        Intent intent = new Intent(context, PhoneCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The call type is stored under the MIME_TYPES key, but only the number is read back in
        // initCallData.
        intent.putExtra("android.intent.extra.MIME_TYPES", callType);
        intent.putExtra("android.intent.extra.PHONE_NUMBER", phoneNumber);
        context.startActivity(intent);
    }


    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("callservice展示  Activity");

        setupFullscreen();
        callView = new CallWindowView(this);
        setContentView(callView);
        //记录当前activity
        ActivityStack.getInstance().addActivity(this);
        ImmersionBar.with(this).init();

        if (ImmersionBar.hasNavigationBar(this)) {
            ImmersionBar barImmersive = ImmersionBar.with(this);
            barImmersive.fullScreen(true);
            barImmersive.transparentNavigationBar();
            barImmersive.init();
        }
        initCallData();
    }

    /**
     * Intent.EXTRA_PHONE_NUMBER is the same key string that start uses, so the number passed there
     * arrives here. The view is wired to this activity before setData starts the lookup.
     */
    private void initCallData() {
        Intent intent = getIntent();
        String number= intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // telecomCall stays null below API 23, which makes onRefuse and onAnswer take the
            // CallControl path.
            telecomCall = new TelecomCallController(this);
        }
        callView.setCallActionListener(this);
        callView.setData(number);
    }

    private void setupFullscreen() {
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flag = flag | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        flag = flag | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(flag);
        // Dismissing the keyguard, showing when locked and turning the screen on let the screen
        // appear over a locked, dark device while the call rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        // Pausing stops video playback only. Flash and ringtone keep running until onDestroy
        // releases the view.
        super.onPause();
        if (callView != null) {
            callView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (callView != null) {
            callView.release();
        }
    }

    @Override
    public void onRefuse() {
        // All three conditions must hold to use the Telecom Call. Otherwise refusing falls back to
        // the same reflection path the overlay uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && telecomCall != null && Connectivity.canUseInCallService(this)) {
            telecomCall.hangUpCall();
        } else {
            CallControl.endCall(this);
        }
        AnalyticsTracker.getInstance(this).trackEvent(this, "click_refuse_from_activity");
    }

    @Override
    public void onAnswer() {
        // Answering uses the same three-part test, falling back to the API-level ladder in
        // CallControl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && telecomCall != null && Connectivity.canUseInCallService(this)) {
            telecomCall.answerCall();
        } else {
            CallControl.answerRingingCall(this);
        }
        AnalyticsTracker.getInstance(this).trackEvent(this, "click_answer_from_activity");
    }
}
