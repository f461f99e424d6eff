/*
 * Builds and shows a dialog that cannot be cancelled by back or outside touch and asks for three
 * permissions: screen (row 0), call (row 1) and ring (row 2). Each row shows a button until its
 * permission is granted and a check mark after. Call setup first, which creates or reuses the
 * dialog, binds the rows and sets their states, then showDialog. Clicking a row opens the matching
 * system settings page, sends a guide activity 300 ms later, and starts a Timer that polls for the
 * permission. On a grant it reopens the owning activity, dismisses the dialog and logs an event.
 * startPolling and cancelTimers share the timer and elapsedTime and are both synchronized.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnera.ui.guide.GuidePermissionActivity;
import com.galnera.ui.main.MainTabActivity;
import com.pop.caller.ringtone.R;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class CallFlashPermissionDialog implements DialogInterface.OnShowListener {

    private Dialog dialog;
    private View rootView;
    private Context context;
    private TextView screenButton;
    private TextView callButton;
    private TextView ringButton;
    private ImageView screenCheck;
    private ImageView callCheck;
    private ImageView ringCheck;
    /**
     * Activity to bring back after a grant; createDialog replaces it with the class part of the
     * context's toString.
     */
    private String targetClassName = MainTabActivity.class.getCanonicalName();

    private Timer timer;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Polling limit in ms; at one 200 ms tick per task, this allows 150 ticks before cancelTimers
     * runs.
     */
    private int timeout = 30000;
    private int interval = 200;
    /**
     * Milliseconds counted by polling ticks; reset when a new Timer is created and in
     * cancelTimers.
     */
    private int elapsedTime;
    private RelativeLayout callLayout;
    /**
     * Entry source given to setup and handed to VideoDataUtils on show; separate from the row
     * index 0, 1 or 2 used by polling.
     */
    private int source;

    private Dialog createDialog(Context context) {
        this.context = context;

        if (this.context != null) {
            // With the default Object.toString, text such as "app.MainActivity@1a2b" splits into
            // "app.MainActivity", which becomes the class reopened after a grant.
            String[] tagInfo = this.context.toString().split("@");
            if (tagInfo.length > 0 && !TextUtils.isEmpty(tagInfo[0])) {
                this.targetClassName = tagInfo[0];
            }
        }
        // Later calls return the existing dialog, but the target class above is still refreshed
        // from the new context.
        if (rootView != null && dialog != null) {
            return dialog;
        }
        // The context must be an Activity, or this cast throws.
        rootView = ((Activity) context).getLayoutInflater().inflate(
                R.layout.dialog_callflash_permission, null);

        dialog = new Dialog(this.context, R.style.Dialog);
        dialog.setOnShowListener(this);
        dialog.setContentView(rootView);

        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(dialog.getWindow())
                .getAttributes();
        // The width is the screen width less what ScreenUtils.dp2px returns for 50.
        layoutParams.width = ScreenUtils.getScreenWidth(this.context) - ScreenUtils.dp2px(this.context, 50.0F);
        dialog.getWindow().setAttributes(layoutParams);

        // Back and outside touches cannot close it; the close button, a detected grant or
        // cancelTimers dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Any dismissal cancels the polling timer.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelTimers();
            }
        });

        return dialog;
    }

    private void bindViews(Context context) {
        rootView.findViewById(R.id.line);
        rootView.findViewById(R.id.line1);

        screenCheck = rootView.findViewById(R.id.ivScreenCheck);
        screenButton = rootView.findViewById(R.id.tvBtnScreen);
        // Each row button follows the same order: open the settings page, schedule the guide page,
        // start polling with the row index, then log analytics.
        screenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Connectivity.openScreenPermissionSettings(context);
                showGuidePage(0);
                startPolling(0);
                AnalyticsTracker.getInstance(CallFlashPermissionDialog.this.context)
                        .trackEvent(CallFlashPermissionDialog.this.context, "click_screen_permission");
                EventTracker.onEvent(CallFlashPermissionDialog.this.context, "permission_window_system_click");
            }
        });

        callLayout = rootView.findViewById(R.id.rl_call);
        // The whole call row is removed from the layout when
        // Connectivity.isCallPermissionSupported is false.
        callLayout.setVisibility(Connectivity.isCallPermissionSupported() ? View.VISIBLE : View.GONE);
        callCheck = rootView.findViewById(R.id.ivCallCheck);
        callButton = rootView.findViewById(R.id.tvBtnCall);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Connectivity.openCallPermissionSettings(context);
                showGuidePage(1);
                startPolling(1);
                AnalyticsTracker.getInstance(CallFlashPermissionDialog.this.context)
                        .trackEvent(CallFlashPermissionDialog.this.context, "click_call_permission");
            }
        });

        ringCheck = rootView.findViewById(R.id.ivRingCheck);
        ringButton = rootView.findViewById(R.id.tvBtnRing);
        ringButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Connectivity.openRingPermissionSettings(context);
                showGuidePage(2);
                startPolling(2);
                AnalyticsTracker.getInstance(CallFlashPermissionDialog.this.context)
                        .trackEvent(CallFlashPermissionDialog.this.context, "click_ring_permission");
                EventTracker.onEvent(CallFlashPermissionDialog.this.context, "permission_ring_system_click");
            }
        });
        ImageView closeButton = rootView.findViewById(R.id.ivClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * Launches GuidePermissionActivity with the row index as the "position" extra, posted on the
     * main thread 300 ms after the settings page was requested.
     */
    private void showGuidePage(int position) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(context, GuidePermissionActivity.class);
                i.putExtra("position", position);
                // Request code 0 with FLAG_UPDATE_CURRENT makes repeated clicks reuse one
                // PendingIntent and replace its position extra.
                PendingIntent pending = PendingIntent.getActivity(context, 0, i,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                try {
                    pending.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    /**
     * True means granted: the button turns INVISIBLE and keeps its layout space, and the check
     * mark shows. False reverses both.
     */
    private void setCallVisible(boolean visible) {
        if (callButton != null) {
            callButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
        if (callCheck != null) {
            callCheck.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Same granted-means-check-mark rule as setCallVisible, for the ring row.
     */
    private void setRingVisible(boolean visible) {
        if (ringButton != null) {
            ringButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
        if (ringCheck != null) {
            ringCheck.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Same granted-means-check-mark rule as setCallVisible, for the screen row.
     */
    private void setScreenVisible(boolean visible) {
        if (screenButton != null) {
            screenButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
        if (screenCheck != null) {
            screenCheck.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Schedules a TimerTask on the Timer's own thread that first runs after 100 ms and then every
     * 200 ms, checking the permission for the given row.
     */
    private synchronized void startPolling(int source) {
        // A click made while a timer exists adds another task to it without resetting elapsedTime,
        // and every task adds its interval to that count.
        if (timer == null) {
            timer = new Timer();
            elapsedTime = 0;
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // When the limit is reached the timer is cancelled, but the current tick still
                // makes its permission check.
                elapsedTime += interval;
                if (elapsedTime >= timeout) {
                    cancelTimers();
                }
                // Row 1 also requires call-permission support, matching the row that is hidden
                // without it.
                if ((source == 0 && Connectivity.hasScreenPermission(context))
                        || (source == 1 && Connectivity.hasCallPermission(CallFlashPermissionDialog.this.context) && Connectivity.isCallPermissionSupported())
                        || (source == 2 && Connectivity.hasRingPermission(CallFlashPermissionDialog.this.context))) {
                    cancelTimers();

                    // Points at the activity class recorded in createDialog, inside this app's
                    // package.
                    ComponentName componentName = new ComponentName(
                            context.getPackageName(),
                            targetClassName
                    );

                    Intent intent = new Intent();
                    // With CLEAR_TOP and SINGLE_TOP, an existing instance of that activity on top
                    // of the task receives the intent instead of a new instance being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    //记录跳转前的入口
                    intent.putExtra("FROM_SYSTEM_SETTING_PAGE_ENGER_BEFORE_SOURCE", source);
                    //标记从系统设置页进入
                    intent.putExtra("um_from_system_setting_page_enter", true);
                    intent.setComponent(componentName);
                    context.startActivity(intent);
                    CallFlashPermissionDialog.this.dismissDialog();

                    // Maps the row index to its analytics event; any other index leaves the string
                    // empty, so nothing is logged.
                    String event = "";
                    switch (source) {
                        case 0:
                            event = "granted_screen_permission";
                            break;
                        case 1:
                            event = "granted_call_permission";
                            break;
                        case 2:
                            event = "granted_ring_permission";
                            break;
                    }
                    if (!TextUtils.isEmpty(event) && context != null) {
                        AnalyticsTracker.getInstance(context).trackEvent(CallFlashPermissionDialog.this.context, event);
                    }
                }
            }
        }, 100, interval);
    }

    private void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Must run before showDialog. It creates or reuses the dialog, registers the row listeners
     * again, and shows check marks for permissions already granted.
     */
    public CallFlashPermissionDialog setup(Context context, int source) {
        this.source = source;
        createDialog(context);
        bindViews(context);
        setCallVisible(Connectivity.hasCallPermission(context));
        setScreenVisible(Connectivity.hasScreenPermission(context));
        setRingVisible(Connectivity.hasRingPermission(context));

        return this;
    }

    /**
     * Does nothing before setup or while the dialog is already showing.
     */
    public void showDialog() {
        if (this.dialog != null && !this.dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Synchronized with startPolling, so scheduling and cancelling never interleave on timer. It
     * also dismisses the dialog when ListUtils.isValidContext accepts the context. The dismiss
     * listener then calls this method again, and finds timer already null.
     */
    public synchronized void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        elapsedTime = 0;
        if (ListUtils.isValidContext(context)) {
            dismissDialog();
        }
    }

    /**
     * Runs each time the dialog appears: it records the setup source in VideoDataUtils and logs
     * the show to both trackers.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        VideoDataUtils.setPermissionSource(source);
        AnalyticsTracker.getInstance(context).trackEvent(context, "show_enable_call_flash");
        EventTracker.onEvent(context, "permission_enable_call_flash_show");
    }
}
