/*
 * Watches the phone's call state in the background and decides whether and how to show a
 * full-screen caller video. When a call rings, a background task looks up the caller and their
 * stored video. If there is a contact video or a default video, the task moves to the main thread
 * and checks that the call still rings, the feature setting and call-show permission. It then adds
 * CallWindowView as a system overlay, or starts PhoneCallActivity 500 ms later if no overlay is
 * allowed. Idle and off-hook states tear down whichever of the two is showing. The service is also
 * the overlay's CallActionListener, so the overlay's buttons go to CallControl.
 */
package com.galnera.call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.galnera.bean.Contact;
import com.galnera.database.ContactDatabase;

import app.core.ActivityStack;
import app.core.AnalyticsTracker;
import app.core.CallShowSetting;
import app.core.CallerInfoUtils;
import app.core.Connectivity;
import app.core.LogUtils;
import app.core.ServiceStartHelper;
import app.core.ThreadUtils;
import app.core.VideoDataUtils;

public class CallListenerService extends Service implements CallActionListener {
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    /**
     * Last number from the listener, replaced on every state change. The ringing task may fill it
     * from CallFlashReceiver, and showCallWindow and the activity launch read it later, so it is
     * shared between the main thread and the background task.
     */
    private volatile String phoneNumber;
    /** The last call state from the listener, read on the main thread before anything is shown. */
    private int callState;
    /**
     * True while callView is attached to windowManager. It makes showCallWindow add the view at
     * most once per call and lets dismissCallWindow remove it only when it was added.
     */
    private boolean windowAdded;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private CallWindowView callView;

    /**
     * Releases the overlay before removing it, which stops video, animation, flash and ringtone.
     * It then finishes PhoneCallActivity, so one call covers both display modes.
     */
    private void dismissCallWindow() {
        if (windowAdded) {
            if (callView != null) {
                callView.release();
            }
            if (windowManager != null && callView != null) {
                windowManager.removeView(callView);
            }
            windowAdded = false;
        }

        // This check runs even when no overlay was added, because the ringing path may have shown
        // the activity instead.
        Activity curActivity = ActivityStack.getInstance().getCurrentActivity();
        if (curActivity != null) {
            Class activityCls = curActivity.getClass();
            // Only the activity on top of ActivityStack is compared. If PhoneCallActivity sits
            // under another activity it is left running.
            if (activityCls != null && activityCls == PhoneCallActivity.class) {
                ActivityStack.getInstance().finishActivity(PhoneCallActivity.class);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is registered once per service instance, and the window parameters and
        // first view are built right after it.
        registerPhoneListener();
        initWindowParams();
    }


    /**
     * Builds full-screen, portrait, translucent overlay parameters that show over the lock screen
     * without taking focus. It also creates a new CallWindowView whose button taps come back to
     * this service.
     */
    @SuppressLint("InlinedApi")
    private void initWindowParams() {
        Context context = getApplicationContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Example traces: API 22 gets TYPE_SYSTEM_ERROR from the second test, API 24 gets it from
        // the first, and API 26 or higher is overridden to TYPE_APPLICATION_OVERLAY, the overlay
        // type Android requires from that level.
        int overlayType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
                : WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            overlayType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        layoutParams.type = overlayType;
        // NOT_FOCUSABLE together with NOT_TOUCH_MODAL sends key input and touches outside the view
        // to the windows below, while the answer and refuse buttons still receive taps.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        callView = new CallWindowView(getApplicationContext());
        callView.setCallActionListener(this);
    }

    private void registerPhoneListener() {
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // The number is saved before the switch so that both the teardown path and the
                // ringing path see the latest value.
                phoneNumber = incomingNumber;
                callState = state;
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                    // Answering the call (off-hook) or ending it (idle) both close the caller
                    // screen.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        dismissCallWindow();
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        /**
                         * 号码为空时延时100ms后再获取
                         */
                        int time = 0;
                        // With an empty number the task starts 100 ms later and then falls back to
                        // CallFlashReceiver.incomingNumber. A number that is present starts the
                        // task at once with a delay of 0.
                        if (TextUtils.isEmpty(phoneNumber)) {
                            time = 100;
                        }

                        ThreadUtils.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                if(TextUtils.isEmpty(phoneNumber)){
                                    phoneNumber = CallFlashReceiver.incomingNumber;
                                }

                                // The contact is looked up by the caller's resolved number, not
                                // the raw one. The screen is skipped only when there is neither a
                                // contact video nor a default video.
                                CallerInfoUtils.CallerInfo caller = CallerInfoUtils.query(getApplicationContext(), phoneNumber);
                                ContactDatabase contactDatabase = ContactDatabase.getInstance(getApplicationContext());
                                Contact contact = contactDatabase.queryContact(caller.getNumber());
                                if (contact == null || TextUtils.isEmpty(contact.getVideoPath())) {
                                    if (TextUtils.isEmpty(VideoDataUtils.getDefaultVideoPath())) {
                                        return;
                                    }
                                }

                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The state, setting and permission checks run on the main
                                        // thread after the lookup, so they use the values as they
                                        // stand at that moment. A call answered or ended meanwhile
                                        // shows nothing.
                                        if(callState != TelephonyManager.CALL_STATE_RINGING){
                                            return;
                                        }
                                        if(!CallShowSetting.isEnabled()){
                                            return;
                                        }

                                        //判断是否允许开启电话
                                        if(!Connectivity.isCallShowAllowed(getApplicationContext())){
                                            return;
                                        }

                                        //根据条件选择悬浮窗或Activity展示
                                        if (Connectivity.hasScreenPermission(getApplicationContext())) {
                                            showCallWindow();
                                        } else {
                                            // Without overlay permission, the activity starts 500
                                            // ms after this point, taking phoneNumber as it is
                                            // then, if the call still rings.
                                            ThreadUtils.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(callState == TelephonyManager.CALL_STATE_RINGING){
                                                        PhoneCallActivity.start(getApplicationContext(),phoneNumber, PhoneCallService.CallType.CALL_IN);
                                                    }
                                                }
                                            },500);
                                        }

                                    }
                                });

                            }


                        }, time);

                        break;
                }
            }
        };
        // Registration is skipped if the telephony service is unavailable, in which case no call
        // state ever reaches this service.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Builds fresh window parameters and a fresh view on every show, binds the current number,
     * then adds the view. windowAdded becomes true even if addView was skipped because a field was
     * null.
     */
    private void showCallWindow() {
        if (!windowAdded) {
            LogUtils.debug("callservice展示  windowmanager");
            initWindowParams();
            if (callView != null) {
                callView.setData(phoneNumber);
            }
            if (windowManager != null && callView != null && layoutParams != null) {
                windowManager.addView(callView, layoutParams);
            }
            windowAdded = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (callView != null) {
            callView.release();
            if (windowAdded && windowManager != null) {
                windowManager.removeView(callView);
                windowAdded = false;
            }
        }
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        }
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void onRefuse() {
        CallControl.endCall(getApplicationContext());
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(getApplicationContext(),
                "click_refuse_from_window");
    }

    @Override
    public void onAnswer() {
        // Answers through CallControl, which picks a method by API level, then logs the tap.
        CallControl.answerRingingCall(getApplicationContext());
        AnalyticsTracker.getInstance(getApplicationContext()).trackEvent(getApplicationContext(),
                "click_answer_from_window");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceStartHelper.handleStart(intent, getApplicationContext(), this);
        return super.onStartCommand(intent, flags, startId);
    }
}
