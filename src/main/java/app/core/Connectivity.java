package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;

import com.galnera.show.service.NotificationListener;

/**
 * The call-show permission checks, their settings pages, and the network check.
 */
public class Connectivity {

    /** May this app draw over other apps (granted at install before M). */
    public static boolean hasScreenPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** May this app change system settings, i.e. the ringtone (granted at install before M). */
    public static boolean hasRingPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }

    /** The app's NotificationListener is an enabled notification listener. */
    public static boolean hasCallPermission(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null
                && listeners.contains(new ComponentName(context, NotificationListener.class).flattenToString());
    }

    /** Answering through media sessions needs Lollipop or later. */
    public static boolean isCallPermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void openScreenPermissionSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())));
    }

    public static void openCallPermissionSettings(Context context) {
        context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }

    public static void openRingPermissionSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    /** Every permission the permission dialog asks for is granted. */
    public static boolean isConnected(Context context) {
        return hasScreenPermission(context) && hasRingPermission(context)
                && (!isCallPermissionSupported() || hasCallPermission(context));
    }

    /** A network is connected. */
    public static boolean isAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** This app is the default dialer, so its InCallService holds the call (M and up). */
    public static boolean canUseInCallService(Context context) {
        TelecomManager manager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        return context.getPackageName().equals(manager.getDefaultDialerPackage());
    }

    /** The runtime permissions the call screen reads with (phone state, contacts) are granted. */
    public static boolean isCallShowAllowed(Context context) {
        return PermissionUtils.checkPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED
                && PermissionUtils.checkPermission(context, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED;
    }
}
