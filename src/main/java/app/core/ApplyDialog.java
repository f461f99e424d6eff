/*
 * A dialog with two ways to apply a video. Each button first dismisses the dialog and then reports
 * its choice to the listener, if one is set. The video-and-music button shows only while hasSound
 * is true, and the constructor starts it hidden.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pop.caller.ringtone.R;

/**
 * Asks how to apply a video: "Video only", or "Video and music" once setHasSound(true).
 */
public class ApplyDialog extends Dialog {

    public interface OnApplyListener {
        void onVideoAndMusic();

        void onVideoOnly();
    }

    private final View musicButton;
    private boolean hasSound;
    private OnApplyListener listener;

    public ApplyDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_apply);
        musicButton = findViewById(R.id.tv_video_and_music);
        musicButton.setOnClickListener(v -> choose(true));
        findViewById(R.id.tv_video_only).setOnClickListener(v -> choose(false));
        setHasSound(false);
    }

    public void setHasSound(boolean hasSound) {
        this.hasSound = hasSound;
        // GONE rather than INVISIBLE, so the hidden button takes no space and the video-only
        // choice fills the layout.
        musicButton.setVisibility(hasSound ? View.VISIBLE : View.GONE);
    }

    public boolean hasSound() {
        return hasSound;
    }

    public void setOnApplyListener(OnApplyListener listener) {
        this.listener = listener;
    }

    /**
     * Dismissing comes before the null check, so a tap always closes the dialog even when no
     * listener is set; true goes to onVideoAndMusic and false to onVideoOnly.
     */
    private void choose(boolean music) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (music) {
            listener.onVideoAndMusic();
        } else {
            listener.onVideoOnly();
        }
    }
}
