/*
 * Drives the vertical video pager. The video list comes from cached collection JSON when the
 * screen was opened from the collection, and otherwise from the shared video data. onPageSelected
 * records the direction of each page change. onPageScrollStateChanged uses that direction once the
 * pager is idle to log slide counts and to add the page to visitedPositions, which the activity
 * reads on back. Separately, it logs whether a permission was granted or denied after a return
 * from the system settings page.
 */
package com.galnera.ui.videodetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnera.bean.SkyeTones;
import com.galnera.common.view.verticalviewpager.VerticalViewPager;
import com.pop.caller.ringtone.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.AnalyticsTracker;
import app.core.BasePresenter;
import app.core.BasePresenterActivity;
import app.core.CacheManager;
import app.core.Connectivity;
import app.core.EventTracker;
import app.core.JsonUtils;
import app.core.ListUtils;
import app.core.VideoDataUtils;

public class VideoDetailsPresenter
        extends BasePresenter<VideoDetailsView>
        implements View.OnClickListener {
    private BasePresenterActivity hostActivity;
    private List<SkyeTones> videoList;
    /**
     * Set by onPageSelected and read when the pager settles; at most one of slidingDown and
     * slidingUp is true.
     */
    private boolean slidingDown;
    private boolean slidingUp;
    private int currentPosition;
    /**
     * Holds the nextPosition of the last counted settle, so that repeated idle states on the same
     * page are skipped.
     */
    private int lastSelectedPosition = -1;
    public Set<Integer> visitedPositions = new HashSet<>();
    /**
     * The position selected before, which onPageSelected compares against to find the direction.
     */
    private int lastPosition;
    /**
     * True only until the first settle on a page other than the entry page, so the initial
     * setCurrentItem is not counted.
     */
    private boolean skipNextSelect;

    VideoDetailsPresenter(Activity activity) {
        hostActivity = (BasePresenterActivity) activity;
    }

    public void handleSystemSettingReturn(Intent intent) {
        // Does nothing unless the intent carries the settings-return flag. Source 0 checks the
        // screen permission, 2 checks the ring permission, and any other value logs nothing.
        if (intent == null || !intent.getBooleanExtra("um_from_system_setting_page_enter", false)) {
            return;
        }
        int type = intent.getIntExtra("FROM_SYSTEM_SETTING_PAGE_ENGER_BEFORE_SOURCE", -1);
        switch (type) {
            case 0:
                if (Connectivity.hasScreenPermission(hostActivity)) {
                    EventTracker.logEvent(hostActivity, "permission_window_system_grant");
                } else {
                    EventTracker.logEvent(hostActivity, "permission_window_system_deny");
                }
                break;
            case 2:
                if (Connectivity.hasRingPermission(hostActivity)) {
                    EventTracker.logEvent(hostActivity, "permission_ring_system_grant");

                } else {
                    EventTracker.logEvent(hostActivity, "permission_ring_system_deny");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void attachView(VideoDetailsView view) {
        super.attachView(view);
    }

    public void setActivity(BasePresenterActivity activity) {
        hostActivity = activity;
    }

    public BasePresenterActivity getActivity() {
        return hostActivity;
    }

    public void setupViewPager() {
        VideoDataUtils.init();
        View imageViewBack = hostActivity.findViewById(R.id.iv_back);
        imageViewBack.setOnClickListener(this);

        VerticalViewPager viewPager = hostActivity.findViewById(R.id.vertical_viewpager);
        viewPager.setOffscreenPageLimit(0);
        boolean noScroll = hostActivity.getIntent().getBooleanExtra("noScroll", false);
        boolean fromCollection = hostActivity.getIntent().getBooleanExtra("from_collection", false);
        // A missing or empty cached list falls through to the shared video data below.
        if (fromCollection) {
            String videoListJson = CacheManager.getInstance().getString("um_collection_video_list");
            videoList = JsonUtils.parseList(videoListJson, SkyeTones.class);
        }
        if (!ListUtils.isNotEmpty(videoList)) {
            videoList = VideoDataUtils.getVideoList();
        }
        if (!ListUtils.isNotEmpty(videoList)) {
            hostActivity.finish();
        }

        // The starting page defaults to 0 when the caller gives no position.
        currentPosition = hostActivity.getIntent().getIntExtra("position", 0);
        viewPager.setNoScroll(noScroll);
        VideoPagerAdapter videoPagerAdapter = new VideoPagerAdapter(hostActivity.getSupportFragmentManager(), noScroll, fromCollection);
        viewPager.setAdapter(videoPagerAdapter);

        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Acts only when the pager comes to rest. nextPosition follows the direction flags
                // and stops at the list ends: sliding up from 3 in a 5-item list gives 4, sliding
                // down from 0 stays 0.
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    return;
                }
                int nextPosition = 0;
                if (slidingDown) {
                    if (currentPosition != 0) {
                        nextPosition = currentPosition - 1;
                    }
                } else if (slidingUp && currentPosition != videoList.size() - 1) {
                    nextPosition = currentPosition + 1;
                }
                if (skipNextSelect) {
                    if (lastSelectedPosition == currentPosition) {
                        return;
                    }
                    skipNextSelect = false;
                } else if (nextPosition == lastSelectedPosition) {
                    return;
                }

                lastSelectedPosition = nextPosition;
                // The page where the pager came to rest is recorded, not nextPosition.
                visitedPositions.add(currentPosition);

                String eventName;
                if (slidingDown) {
                    eventName = "slide_down_count";
                } else if (slidingUp) {
                    eventName = "slide_up_count";
                } else {
                    eventName = "";
                }
                EventTracker.logCountEvent(hostActivity, eventName);
                EventTracker.logCountEvent(hostActivity, "slide_count");
            }

            @Override
            public void onPageSelected(int position) {
                // Clamps the position into the list bounds before it is stored as currentPosition.
                if (position < 0) {
                    position = 0;
                } else if (position > videoList.size() - 1) {
                    position = videoList.size() - 1;
                }
                currentPosition = position;
                // Re-selecting the same page clears both flags, so the next settle computes
                // nextPosition 0.
                if (position == lastPosition) {
                    slidingDown = false;
                    slidingUp = false;
                    return;
                }

                // Example: going from 2 to 3 sets slidingDown and stores 3 in lastPosition; going
                // from 3 back to 2 sets slidingUp.
                if (position > lastPosition) {// down
                    slidingDown = true;
                    slidingUp = false;
                } else {// up
                    slidingUp = true;
                    slidingDown = false;
                }
                lastPosition = position;
            }
        });//垂直滑动
        videoPagerAdapter.notifyDataSetChanged();
        // Example: entering at 3 gives lastSelectedPosition 3 and visited {3}. The first settle at
        // 3 returns because skipNextSelect is set and the positions match.
        lastSelectedPosition = currentPosition;
        skipNextSelect = true;
        // 第一次进入详情页的不计算，onPageSelected第一次回调不遗漏
        slidingDown = true;
        visitedPositions.add(lastSelectedPosition);

        // This fires onPageSelected, which sets lastPosition to the entry page, so the first real
        // slide is measured from there.
        viewPager.setCurrentItem(currentPosition);
    }

    class VideoPagerAdapter extends FragmentStatePagerAdapter {
        private boolean noScroll;
        private boolean fromCollection;

        VideoPagerAdapter(FragmentManager fm, boolean noScroll, boolean fromCollection) {
            super(fm);
            this.noScroll = noScroll;
            this.fromCollection = fromCollection;
        }

        @Override
        public int getCount() {
            // Reports zero pages until a video list is assigned.
            return videoList != null ? videoList.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment built from only its position and the two launch flags.
            return VideoDetailFragment.newInstance(position, noScroll, fromCollection);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back && hostActivity != null) {
            AnalyticsTracker.getInstance(hostActivity).trackEvent(hostActivity, "click_video_details_back");
            // Going through onBackPressed means the activity also returns the visited range when
            // this button is used.
            hostActivity.onBackPressed();

        }
    }
}
