/*
 * Shows a full-width guide overlay whose text depends on the position extra, animates a gesture
 * hint, and closes on any tap.
 */
package com.galnera.ui.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pop.caller.ringtone.R;

import app.core.ScreenUtils;

public class GuidePermissionActivity extends Activity {
    TranslateAnimation animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_permission);
        showGuide();
    }

    private void showGuide() {
        TextView title = findViewById(R.id.title);
        ImageView ivGesture = findViewById(R.id.iv_gesture);
        RelativeLayout rootView = findViewById(R.id.rootview);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        rootView.setLayoutParams(layoutParams);
        rootView.setOnClickListener(v -> finish());
        float x = ivGesture.getX();
        float y = ivGesture.getY();
        // The icon slides horizontally from offset x to x + 130 pixels, with no vertical movement,
        // and each cycle takes 1200 ms.
        animation = new TranslateAnimation(x, x + 130, y, y);
        animation.setDuration(1200);
        //设置动画无限重复
        animation.setRepeatCount(Animation.INFINITE);
        ivGesture.startAnimation(animation);

        // Position 1 and 2 pick the call-screen and ringtone texts; anything else, including a
        // missing extra, shows the default text.
        int position = getIntent().getIntExtra("position", 0);
        int text;
        switch (position) {
            case 1:
                text = R.string.to_answer_the_call_in_call_screen;
                break;
            case 2:
                text = R.string.to_answer_the_call_with_ring_tone;
                break;
            default:
                text = R.string.to_show_your_call_screen;
                break;

        }
        title.setText(text);

    }


    @Override
    protected void onStop() {
        super.onStop();
        // The animation repeats forever, so it is cancelled once the screen stops being visible.
        if (animation != null) {
            animation.cancel();
        }
    }

}
