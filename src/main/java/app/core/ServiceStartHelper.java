package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pop.caller.ringtone.R;

/**
 * Keeps a started service running: from O on, in the foreground with a plain notification on the
 * app's channel.
 */
public class ServiceStartHelper {
    private static final String CHANNEL_ID = "call_show";
    private static final int NOTIFICATION_ID = 1;

    public static void handleStart(Intent intent, Context context, Service service) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.call_channel_name), NotificationManager.IMPORTANCE_MIN));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(context.getString(R.string.app_name))
                .build();
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
