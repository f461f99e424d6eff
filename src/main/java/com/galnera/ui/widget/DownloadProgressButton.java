package com.galnera.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pop.caller.ringtone.R;

/**
 * A label whose background fills in proportion to the download's percent while it downloads.
 */
public class DownloadProgressButton extends TextView {
    /** The state while downloading; 3 is done. */
    private static final int DOWNLOADING = 1;
    private final Paint fill = new Paint();
    private int state;
    private int percent;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(ContextCompat.getColor(context, R.color.main_color));
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    /**
     * Nothing to keep: the fill follows the percent that setProgressText is given.
     */
    public void setMaxProgress(int maxProgress) {
    }

    public void setProgressText(String text, int percent) {
        this.percent = percent;
        setText(text + " " + percent + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == DOWNLOADING)
            canvas.drawRect(0, 0, getWidth() * percent / 100f, getHeight(), fill);
        super.onDraw(canvas);
    }
}
