/*
 * Static helpers that end or answer the ringing call for both the overlay and the activity,
 * choosing a method by API level. Ending a call uses TelecomManager on P and higher and
 * reflection on hidden telephony classes below that.
 * Answering uses TelecomManager on O and higher, active media sessions on Lollipop through N,
 * media key dispatch on KitKat, and a shell key event or broadcasts below that. Every path catches
 * its failures or does nothing, so callers never learn whether the call was affected.
 */
package com.galnera.call;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

import com.galnera.show.service.NotificationListener;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

import app.core.Connectivity;
import app.core.PermissionUtils;

/**
 * 通话控制
 * 包括拒绝和接听
 */
class CallControl {
    @SuppressLint("PrivateApi")
    static void endCall(Context context) {
        // On P and higher nothing happens unless ANSWER_PHONE_CALLS is granted, and the call keeps
        // ringing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (tm != null && PermissionUtils.checkPermission(context, "android.permission.ANSWER_PHONE_CALLS") == PackageManager.PERMISSION_GRANTED) {
                tm.endCall();
            }
            return;
        }
        try {
            Class mITelephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
            // This assumes the first nested class of ITelephony is its Stub, the class that
            // provides asInterface.
            Class mITelephonyStubClass = mITelephonyClass.getClasses()[0];
            Class mServiceManagerClass = Class.forName("android.os.ServiceManager");
            Object retbinder;

            Class mServiceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
            Method getService = mServiceManagerClass.getMethod("getService", String.class);
            Method managerAsInterface = mServiceManagerNativeClass.getMethod("asInterface", IBinder.class);

            // The local Binder is the IBinder handed to ServiceManagerNative.asInterface to get an
            // object on which getService can be called.
            Binder tBinder = new Binder();
            tBinder.attachInterface(null, "fake");

            retbinder = getService.invoke(managerAsInterface.invoke(null, tBinder), Context.TELEPHONY_SERVICE);

            Method stubAsInterface = mITelephonyStubClass.getMethod("asInterface", IBinder.class);

            Object mITelephonyObject = stubAsInterface.invoke(null, retbinder);
            Method mEndCall = mITelephonyClass.getMethod("endCall");
            mEndCall.invoke(mITelephonyObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a button event corresponding to one of the headset's key presses.
     */
    private static void sendHeadsetKeyEvent(Context context) {
        // On HTC devices without a wired headset, a headset-plug broadcast with state 0 is sent
        // before and after the key press. The finally block makes sure the second one is sent even
        // if the fallback throws.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean htcreceiverfix = false;
        String mfgr = Build.MANUFACTURER;
        if ("HTC".equalsIgnoreCase(mfgr) && (!audioManager.isWiredHeadsetOn())) {
            htcreceiverfix = true;
        }
        if (htcreceiverfix) {
            sendHeadsetPlugBroadcast(context, false);
        }
        try {
            // The shell command is tried first. Only if exec throws an IOException are the two
            // ordered media-button broadcasts sent, and only to receivers that hold
            // CALL_PRIVILEGED.
            Runtime.getRuntime().exec("input keyevent " + KeyEvent.KEYCODE_HEADSETHOOK);
        } catch (IOException e) {
            Intent hookKeyDown = new Intent(Intent.ACTION_MEDIA_BUTTON).
                    putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            Intent hookKeyUp = new Intent(Intent.ACTION_MEDIA_BUTTON).
                    putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            context.sendOrderedBroadcast(hookKeyDown, "android.permission.CALL_PRIVILEGED");
            context.sendOrderedBroadcast(hookKeyUp, "android.permission.CALL_PRIVILEGED");
        } finally {
            if (htcreceiverfix) {
                sendHeadsetPlugBroadcast(context, false);
            }
        }
    }

    private static void sendHeadsetPlugBroadcast(Context context, boolean state) {
        // Maps the flag to the integer state extra: true gives 1 and false gives 0. The broadcast
        // reaches only dynamically registered receivers.
        int stateValue = state ? 1 : 0;
        Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        intent.putExtra("state", stateValue);
        intent.putExtra("name", "mysms");
        try {
            context.sendOrderedBroadcast(intent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * KeyEvent:
     * <p>
     * KEYCODE_HEADSETHOOK: 按下设备上提供的控制中间按钮或检测到的耳机上的提供的中间按钮；
     * <p>
     * ACTION_DOWN：按键被按下；
     * <p>
     * ACTION_UP：按键被松开；
     */
    private static void dispatchMediaKeyEvents(Context context) {
        // Dispatches a press and then a release of the headset hook through AudioManager. Nothing
        // is sent when the audio service is unavailable.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        KeyEvent headSetKeyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        KeyEvent headSetKeyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
        if (audioManager != null) {
            audioManager.dispatchMediaKeyEvent(headSetKeyDown);
            audioManager.dispatchMediaKeyEvent(headSetKeyUp);
        }
    }

    static void answerRingingCall(Context context) {
        // On O and higher nothing happens unless ANSWER_PHONE_CALLS is granted, and the call keeps
        // ringing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (tm != null && PermissionUtils.checkPermission(context, "android.permission.ANSWER_PHONE_CALLS") == PackageManager.PERMISSION_GRANTED) {
                tm.acceptRingingCall();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // getActiveSessions needs an enabled notification listener component, so this branch
            // does nothing without one. A release of the headset hook goes only to the telecom
            // package's session.
            if (Connectivity.hasCallPermission(context)) {
                MediaSessionManager mediaSessionManager = (MediaSessionManager)
                        context.getSystemService(Context.MEDIA_SESSION_SERVICE);
                try {
                    List<MediaController> mediaControllerList =
                            mediaSessionManager.getActiveSessions(new ComponentName(context, NotificationListener.class));
                    for (MediaController mediaController : mediaControllerList) {
                        if ("com.android.server.telecom".equals(mediaController.getPackageName())) {
                            mediaController.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP,
                                    KeyEvent.KEYCODE_HEADSETHOOK));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 媒体会话不可用时改用按键事件
                    dispatchMediaKeyEvents(context);
                }

            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            dispatchMediaKeyEvents(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            sendHeadsetKeyEvent(context);
        }


    }
}
