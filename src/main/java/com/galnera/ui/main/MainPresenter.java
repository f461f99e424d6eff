/*
 * Sets up the main screen once its view is attached. The screen is a pager with swiping turned off
 * and a single video list page, plus an optional wake signal and a report of start data.
 * handleIntent returns the pager to its first page when an intent carries exchangeTheme. It relies
 * on setupViews having already stored the pager.
 */
package com.galnera.ui.main;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galnera.common.ddb.DeviceDataHelper;
import com.galnera.common.ddb.DeviceDataReporter;
import com.galnera.common.ddb.UMDO;
import com.galnera.common.view.NoScrollPager;
import com.pop.caller.ringtone.R;

import java.util.Map;

import app.core.BasePresenter;
import app.core.Connectivity;
import app.core.FeatureSwitch;
import app.core.VideoListFragment;
import app.core.WakeBroadcaster;

public class MainPresenter extends BasePresenter<MainView> {

    private MainTabActivity activity;
    /**
     * Length 1 fixes the page count at one, and getItem stores the page it creates here.
     */
    private Fragment[] fragments = new Fragment[1];
    private NoScrollPager pager;

    MainPresenter(MainTabActivity activity) {
        this.activity = activity;
    }

    private void setupViews() {
        pager = activity.findViewById(R.id.scrollpager);
        pager.setNoScroll(true);
        MainPagerAdapter adapter = new MainPagerAdapter(activity.getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The wake signal is sent only when the feature switch is on and a network is available.
        if (FeatureSwitch.isOn() && Connectivity.isAvailable(activity)) {
            WakeBroadcaster.sendWakeSignal(activity);
        }
        Map<String, UMDO> umdoMap = DeviceDataHelper.getStartData();
        // Start data is reported only when the map holds at least one entry.
        if (umdoMap != null && umdoMap.size() > 0) {
            DeviceDataReporter.report(umdoMap);
        }
    }


    @Override
    public void attachView(MainView view) {
        super.attachView(view);
        setupViews();
    }

    public void handleIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("exchangeTheme", false)) {
            pager.setCurrentItem(0);
        }
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {
        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets a new VideoListFragment each time the pager asks for it; other
            // positions fall outside getCount and return null.
            switch (position) {
                case 0:
                    fragments[0] = new VideoListFragment();
                    return fragments[0];
                default:
                    return null;
            }
        }

    }

}
