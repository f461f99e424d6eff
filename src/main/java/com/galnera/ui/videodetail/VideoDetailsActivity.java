/*
 * Hosts the vertical video detail pager, handing all pager setup to the presenter in onCreate and
 * keeping one interstitial ad loaded for the apply flow. On back it returns the lowest and highest
 * page positions the presenter recorded, under result code 35. New intents are stored and passed
 * to the presenter so it can log what happened after a return from the system settings page.
 * applyWithAd always ends in the success toast, either at once or after the ad is dismissed.
 */
package com.galnera.ui.videodetail;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.chars.ads.InterstitialController;
import com.pop.caller.ringtone.R;

import java.util.Collections;

import app.core.AdHelper;
import app.core.BasePresenterActivity;
import app.core.ToastCompat;

/**
 * 视频详情页
 */
public class VideoDetailsActivity extends BasePresenterActivity<VideoDetailsPresenter, VideoDetailsView>
        implements VideoDetailsView {

    private InterstitialController interstitialAd;

    @Override
    protected VideoDetailsPresenter createPresenter() {
        return new VideoDetailsPresenter(this);
    }

    @Override
    protected VideoDetailsView createView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_details;
    }

    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent();
            // Example: visited {2, 3, 5} sends min 2 and max 5. If the set is empty,
            // Collections.min throws, the catch skips setResult, and the back press still goes
            // ahead.
            Integer min = Collections.min(presenter.visitedPositions);
            Integer max = Collections.max(presenter.visitedPositions);
            intent.putExtra("min", min);
            intent.putExtra("max", max);
            setResult(35, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupViewPager finds views and reads intent extras through the host activity, so the
        // presenter must have one first.
        if (presenter.getActivity() == null) {
            presenter.setActivity(this);
        }
        presenter.setupViewPager();
        // 加载广告
        loadInterstitialAd();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the intent makes later getIntent calls return these extras rather than the
        // launch intent.
        setIntent(intent);
        presenter.handleSystemSettingReturn(intent);
    }

    private void loadInterstitialAd() {
        // skip loading while an ad is already ready
        if (interstitialAd != null && interstitialAd.isReady()) {
            return;
        }
        interstitialAd = new InterstitialController();
        interstitialAd.load(this, "YOUR_AD_UNIT_ID", new InterstitialController.ControllerListener() {
            @Override
            public void onLoaded(InterstitialController controller) {
                AdHelper.onAdLoaded();
            }

            @Override
            public void onFailed(InterstitialController controller, String errorMessage) {
            }

            @Override
            public void onClicked(InterstitialController controller) {
            }

            @Override
            public void onShown(InterstitialController controller) {
            }

            // The success toast waits until the ad closes. Destroying and clearing the controller
            // makes the readiness check in loadInterstitialAd fail, so a fresh controller is
            // loaded for the next apply.
            @Override
            public void onDismissed(InterstitialController controller) {
                // reload ad
                showApplySuccess();
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                loadInterstitialAd();
            }
        });
    }

    public void showApplySuccess() {
        String toastText = getString(R.string.apply_successfully);
        ToastCompat.makeText(this, toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the toast straight away when ads are not allowed or none is ready; otherwise the toast
     * comes from onDismissed.
     */
    public void applyWithAd() {
        if (!AdHelper.canShowAd()) {
            showApplySuccess();
            return;
        }
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show();
        } else {
            showApplySuccess();
        }
    }
}
