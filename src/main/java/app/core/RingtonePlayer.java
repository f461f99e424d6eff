package app.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

/**
 * Loops the phone's default ringtone through a MediaPlayer.
 */
public class RingtonePlayer {
    private static RingtonePlayer instance;
    private final Context context;
    private MediaPlayer player;

    private RingtonePlayer(Context context) {
        this.context = context;
    }

    public static synchronized RingtonePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new RingtonePlayer(context.getApplicationContext());
        }
        return instance;
    }

    /** A ringtone that can't be played is logged and left silent. */
    public void play() {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build());
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            LogUtils.debug("ringtone: " + e);
        }
    }

    /** Stops and releases the player. */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
