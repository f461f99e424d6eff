/*
 * Robolectric tests of the main tab screen, MainTabActivity. They cover its start-up list, status
 * bar colour, device data reporting and wake broadcast, the conditions under which no wake is
 * sent, the back-twice exit, and how opening a video and the results that come back refresh list
 * rows. Helpers start the activity and drain the main looper, pick out the last wake broadcast the
 * application sent, set the active network, and poll Robolectric's captured log for analytics
 * lines tagged FirebaseAnalytics.
 */
package com.galnera.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnera.bean.SkyeTones;
import com.galnera.call.CallFlashReceiver;
import com.galnera.common.ddb.ActionType;
import com.galnera.common.ddb.DeviceDataHelper;
import com.galnera.ui.videodetail.VideoDetailsActivity;
import com.pop.caller.ringtone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.BroadcastUtils;
import app.core.CacheManager;
import app.core.VideoDataUtils;
import app.core.VideoListFragment;
import app.core.WakeBroadcaster;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private static ActivityController<MainTabActivity> start() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Runs the tasks the activity posted to the main looper during setup, so checks see their
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static Intent wake() {
        Intent wake = null;
        // Robolectric records every broadcast sent from the application; the loop keeps the last
        // wake intent and returns null when none was sent.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (WakeBroadcaster.ACTION_WAKE.equals(intent.getAction())) {
                wake = intent;
            }
        }
        return wake;
    }

    private static void setNetwork(NetworkInfo info) {
        Context app = RuntimeEnvironment.getApplication();
        // Passing null leaves the shadow connectivity manager with no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static boolean reported(String text) throws InterruptedException {
        // Up to 100 polls 50 ms apart, about 5 seconds, for a line starting with "event
        // device_data" that contains text.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
                if (item.msg.startsWith("event device_data") && item.msg.contains(text)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void startListsCatalogueReportsAndWakes() throws Exception {
        // The action is stored before the activity is created, so only start-up can report it.
        DeviceDataHelper.recordAction("v2", ActionType.DOWNLOAD); // left by a session that died
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainTabActivity activity = start().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.scrollpager) instanceof VideoListFragment);
        assertEquals(activity.getColor(R.color.main_color), activity.getWindow().getStatusBarColor());
        RecyclerView list = activity.findViewById(R.id.video_list);
        List<SkyeTones> videos = VideoDataUtils.getVideoList();
        // Every catalogue video has a laid-out row, in catalogue order, showing its name.
        assertEquals(videos.size(), list.getChildCount());
        for (int i = 0; i < videos.size(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            assertEquals(videos.get(i).getSname(), name.getText().toString());
        }
        // The earlier v2 action is reported in a device_data event that carries "sid":"v2".
        assertTrue(reported("\"sid\":\"v2\""));
        // The wake intent is explicit and addressed to CallFlashReceiver.
        assertEquals(CallFlashReceiver.class.getName(), wake().getComponent().getClassName());
    }

    @Test
    public void noWakeWithSwitchOffOrNoNetwork() {
        CacheManager.getInstance().putBoolean("um_feature_switch", false);
        start();
        assertNull(wake());
        CacheManager.getInstance().putBoolean("um_feature_switch", true);
        // With the switch on again but no active network, no wake is sent either; wake() scans
        // every broadcast since the test began, so this also rechecks the first start.
        setNetwork(null);
        start();
        assertNull(wake());
    }

    @Test
    public void backTwiceWithin2sLeavesAndReportsExitData() throws Exception {
        ActivityController<MainTabActivity> controller = start();
        MainTabActivity activity = controller.get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first press only shows the press-again hint.
        assertEquals(activity.getString(R.string.press_again), ShadowToast.getTextOfLatestToast());
        // Sleeps 2.1 s of real time, past the 2 s window, so the next press counts as a first
        // press again.
        Thread.sleep(2100);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back); // too late: a new hint
        assertFalse(activity.isFinishing());
        // A press right after the previous one finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());

        // Recorded after the exit; tearing the activity down must report it.
        DeviceDataHelper.recordAction("v1", ActionType.ENABLESOUND);
        controller.pause().stop().destroy();
        assertTrue(reported("ENABLESOUND"));
    }

    @Test
    public void tapOpensDetailsAndResultsRefreshRows() {
        MainTabActivity activity = start().get();
        RecyclerView list = activity.findViewById(R.id.video_list);
        List<String> changed = new ArrayList<>();
        // Logs each range-changed notification as "start+count", in the order received.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                changed.add(start + "+" + count);
            }
        });

        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(VideoDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
        // The tapped position 1 goes to the details screen, and the stored click count reads 1.
        assertEquals(1, started.intent.getIntExtra("position", -1));
        assertEquals(1, CacheManager.getInstance().getInt("um_click_video_item_count"));

        // Code 35 with min 1 and max 2 refreshes rows 1 to 2: start 1, count max - min + 1 = 2,
        // logged as "1+2".
        shadowOf(activity).receiveResult(started.intent, 35, new Intent().putExtra("min", 1).putExtra("max", 2));
        String sid = VideoDataUtils.getVideoList().get(2).getSid();
        // A refresh broadcast naming the video at index 2 refreshes only that row, logged as "2+1"
        // after the first entry.
        BroadcastUtils.send(activity, new Intent("um_action_refresh_video_list").putExtra("video_id", sid));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1+2", "2+1"), changed);
    }
}
