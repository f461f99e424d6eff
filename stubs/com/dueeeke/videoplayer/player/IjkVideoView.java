package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;

import app.core.VideoListener;

/**
 * Stand-in for the dueeeke video player library's IjkVideoView (IjkPlayer inside), which is not
 * served. It renders nothing and keeps time: the duration comes from the clip's MP4 header (0 when
 * unreadable), the position is the time spent playing; reaching the end calls onCompletion and
 * starts over when the config loops.
 */
public class IjkVideoView extends FrameLayout {
    private static final int IDLE = 0;
    private static final int PLAYING = 3;
    private static final int PAUSED = 4;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::reachEnd;
    private VideoListener listener;
    private PlayerConfig config;
    private int state = IDLE;
    private int duration;
    private long played;
    private long startedAt;

    public IjkVideoView(Context context) {
        super(context);
    }

    public void setVideoListener(VideoListener listener) {
        this.listener = listener;
    }

    public void setPlayerConfig(PlayerConfig config) {
        this.config = config;
    }

    /** Nothing to keep: the view has its context. */
    public void setContext(Context context) {
    }

    public void setUrl(String url) {
        release();
        duration = 0;
        try (IsoFile file = new IsoFile(url)) {
            MovieHeaderBox header = file.getMovieBox().getMovieHeaderBox();
            duration = (int) (header.getDuration() * 1000 / header.getTimescale());
        } catch (Exception e) {
            // not a readable MP4 file
        }
    }

    /** Nothing to scale: nothing is drawn. */
    public void setScreenScale(int scale) {
    }

    /** Nothing to mute: no sound is played. */
    public void setMute(boolean mute) {
    }

    public void start() {
        if (state == PLAYING)
            return;
        if (state == IDLE)
            listener.onPrepared();
        state = PLAYING;
        startedAt = SystemClock.uptimeMillis();
        listener.onStarted();
        if (duration > 0)
            handler.postDelayed(end, duration - played);
    }

    public void pause() {
        if (state != PLAYING)
            return;
        played = getCurrentPosition();
        state = PAUSED;
        handler.removeCallbacks(end);
    }

    public void release() {
        handler.removeCallbacks(end);
        state = IDLE;
        played = 0;
    }

    public int getCurrentPlayState() {
        return state;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentPosition() {
        long position = state == PLAYING ? played + SystemClock.uptimeMillis() - startedAt : played;
        return (int) Math.min(position, duration);
    }

    private void reachEnd() {
        played = 0;
        if (config.looping) {
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(end, duration);
        } else {
            state = IDLE;
        }
        listener.onCompletion();
    }
}
