/*
 * Shows the incoming-call screen for both the overlay and the activity. The constructor inflates
 * the layout, adds a muted video player to the container, sends button taps to the listener set
 * with setCallActionListener, and starts bouncing the answer button after one second. setData
 * shows the number and starts flash and ringtone at once. It then finds the caller and video on a
 * background thread and posts back to play the video and fill in the avatar and name. release
 * stops all of this.
 */
package com.galnera.call;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnera.bean.Contact;
import com.galnera.database.ContactDatabase;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.pop.caller.ringtone.R;

import app.core.CallerInfoUtils;
import app.core.FlashController;
import app.core.FlashSetting;
import app.core.ListUtils;
import app.core.RingtonePlayer;
import app.core.RingtoneSetting;
import app.core.ScreenUtils;
import app.core.ThreadUtils;
import app.core.VideoDataUtils;
import app.core.VideoListener;

public class CallWindowView extends RelativeLayout implements View.OnClickListener {
    private IjkVideoView videoView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView numberView;
    /**
     * This is the service's application context for the overlay, or the activity itself when the
     * view is its content.
     */
    private Context context;
    private CallActionListener callListener;
    /**
     * Written on the background thread in setData and read by the runnable it posts to the main
     * looper.
     */
    private String videoUrl;
    private ObjectAnimator shakeAnimator;
    private ImageView answerButton;

    public CallWindowView(Context context) {
        this(context, null);
    }

    public CallWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_phone_call, this, true);
        avatarView = findViewById(R.id.iv_avator);
        ImageView refuseButton = findViewById(R.id.iv_refuse);
        answerButton = findViewById(R.id.iv_answer);
        nameView = findViewById(R.id.tv_name);
        numberView = findViewById(R.id.tv_number);
        videoView = new IjkVideoView(this.context);
        videoView.setVideoListener(new VideoListener() {
            @Override
            public void onError() {
            }

            @Override
            public void onPrepared() {
                // The video is muted once prepared, so the only sound comes from RingtonePlayer.
                videoView.setMute(true);
            }

            @Override
            public void onSizeChanged(int width, int height) {

            }

            @Override
            public void onCompletion() {

            }
        });
        PlayerConfig.Builder builder = new PlayerConfig.Builder();
        builder.setLooping();
        videoView.setPlayerConfig(builder.build());
        FrameLayout container = findViewById(R.id.container);
        // If the new player already has a parent, all of that parent's children are removed so
        // container.addView cannot fail on a parented view.
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        container.addView(videoView);
        videoView.setContext(this.context);
        videoView.setScreenScale(3);

        refuseButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);

        // The animation starts 1000 ms after construction. With the animator's own 300 ms start
        // delay, the button first moves about 1.3 s in.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(answerButton != null){
                    animateAnswerButton(answerButton);
                }
            }
        },1000);
    }

    private void animateAnswerButton(View view) {
        // The animator is built once and reused. It lifts the view by 30 dp, for example -90 px at
        // density 3, and tilts it -20 degrees over 300 ms, reversing forever until release cancels
        // it.
        if (shakeAnimator == null) {

            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", Math.round(-30 * ScreenUtils.getDensity(context)));
            PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat("rotation", -20f);

            shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhRotation);
            shakeAnimator.setDuration(300);
            shakeAnimator.setStartDelay(300);
            shakeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }

        if (shakeAnimator != null) {
            shakeAnimator.start();
        }
    }

    private void setPhoneNumber(String phoneNumber) {
        if (numberView != null) {
            numberView.setText(ListUtils.formatNumber(phoneNumber));
        }

        // Flash and ringtone start here, before any video lookup, so they run even when no video
        // is found later.
        if (FlashSetting.isEnabled()) {
            FlashController.getInstance(context).setInterval(100).setFlashing(true);
        }

        if(RingtoneSetting.isEnabled()){
            RingtonePlayer.getInstance(context).play();
        }
    }

    /**
     * Setting videoView to null makes a playback runnable still pending from setData skip the
     * player, and answerButton to null makes a bounce not yet started skip it. Flash and ringtone
     * are stopped whatever their settings.
     */
    public void release() {
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        answerButton = null;
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }

        FlashController.getInstance(context).setFlashing(false);
        RingtonePlayer.getInstance(context).stop();
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refuse:
                if (callListener != null) {
                    callListener.onRefuse();
                }
                break;
            case R.id.iv_answer:
                if (callListener != null) {
                    callListener.onAnswer();
                }
                break;
        }
    }

    public void setCallActionListener(CallActionListener listener) {
        this.callListener = listener;
    }

    /**
     * The number, flash and ringtone update straight away. A contact video wins over the default:
     * with a contact video and a default both present, the contact's is played. With neither, the
     * task returns before the post, so the avatar and name keep their layout defaults.
     */
    public void setData(String phoneNumber) {
        setPhoneNumber(phoneNumber);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                CallerInfoUtils.CallerInfo caller = CallerInfoUtils.query(context, phoneNumber);
                ContactDatabase contactDatabase = ContactDatabase.getInstance(context);
                Contact contact = contactDatabase.queryContact(caller.getNumber());
                videoUrl = VideoDataUtils.getDefaultVideoPath();
                if (contact != null && !TextUtils.isEmpty(contact.getVideoPath())) {
                    videoUrl = contact.getVideoPath();
                }

                if (TextUtils.isEmpty(videoUrl)) {
                    return;
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null) {
                            videoView.setContext(context);
                            videoView.setUrl(videoUrl);
                            videoView.setScreenScale(3);
                            videoView.start();
                        }
                        if (avatarView != null) {
                            // The caller's photo is used when present. Otherwise the round default
                            // avatar is set.
                            if (caller != null && caller.getPhoto() != null) {
                                avatarView.setImageBitmap(caller.getPhoto());
                            } else {
                                avatarView.setBackgroundResource(R.drawable.round_avater_background);
                                avatarView.setImageResource(R.drawable.avatar_ico_default);
                            }
                        }
                        if (nameView != null) {
                            // The name falls back from the caller's name to a formatted form of
                            // the number, and then to fixed text when the number is empty.
                            if (caller != null && !TextUtils.isEmpty(caller.getName())) {
                                nameView.setText(caller.getName());
                            } else if (!TextUtils.isEmpty(phoneNumber)) {
                                nameView.setText(ListUtils.formatNumber(phoneNumber));
                            } else {
                                nameView.setText("unknow");
                            }
                        }
                    }
                });
            }
        });
    }
}
