/*
 * Draws 27 index letters in equal-height cells and maps a touch's y to a cell index, notifying the
 * listener when the finger enters a new cell. The selected field remembers the last cell reported,
 * so repeated move events over one letter stay silent. Release or cancel resets it, so the same
 * letter can be reported again on the next touch. The listener and the dialog are both optional.
 */
package com.galnera.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of the index letters A to Z and #. Touching a letter reports it and shows the dialog
 * view; releasing hides the dialog again.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectedListener listener;
    private TextView dialog;
    private int selected = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterSelectedListener(OnLetterSelectedListener listener) {
        this.listener = listener;
    }

    public void setDialog(TextView dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal slice of the height; for example, a 540 px view gives 20 px
        // cells, 14 px text and baselines at 16, 36 and 56 px.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(cell * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Scales y to the letter count and truncates toward zero; for example, y 130 in a 540 px
        // view gives 6.5, which is index 6, "G". Indexes outside 0 to 26 fail the range check
        // below, but y just above the top still truncates to 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            selected = -1;
            if (dialog != null) {
                dialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != selected && index >= 0 && index < LETTERS.length) {
            // A letter is reported once while the finger stays on it.
            selected = index;
            if (listener != null) {
                listener.onLetterSelected(LETTERS[index]);
            }
            if (dialog != null) {
                dialog.setVisibility(View.VISIBLE);
            }
        }
        // Returns true for every event, ACTION_DOWN included, so the view keeps receiving the move
        // and up events of the gesture.
        return true;
    }

    public interface OnLetterSelectedListener {
        void onLetterSelected(String letter);
    }
}
