/*
 * Drives the apply flow of the video details screen under Robolectric. A test copies a stub clip
 * into FilePaths.VIDEO_DIR, opens VideoDetailsActivity at that clip's page and taps select. It
 * then checks the toast, the applied video in VideoDataUtils, the page's label, the ringtone file
 * and the recorded device data. grantAll gives every permission the flow checks before each test,
 * so a test withdraws one to reach a blocked path. Background work is waited on by sleeping and
 * idling the main looper in a loop. permissionRules checks each Connectivity rule by taking its
 * permissions away one at a time.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.widget.TextView;

import com.galnera.common.ddb.ActionType;
import com.galnera.common.ddb.DeviceDataHelper;
import com.galnera.show.service.NotificationListener;
import com.galnera.ui.guide.GuidePermissionActivity;
import com.galnera.ui.videodetail.VideoDetailFragment;
import com.galnera.ui.videodetail.VideoDetailsActivity;
import com.pop.caller.ringtone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
    private static final String READ_CONTACTS = "android.permission.READ_CONTACTS";
    private Application app;
    private ActivityController<VideoDetailsActivity> controller;

    /**
     * Grants the phone state and contacts permissions, allows drawing overlays, and lists this
     * app's NotificationListener as an enabled listener; permissionRules shows that each of these
     * feeds Connectivity.isConnected.
     */
    @Before
    public void grantAll() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", READ_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
        setListener(new ComponentName(app, NotificationListener.class).flattenToString());
    }

    /**
     * The secure setting holds the flattened component names of enabled listeners. Writing another
     * app's name, as permissionRules does, leaves this app off the list.
     */
    private void setListener(String value) {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", value);
    }

    /** Opens the details page at the video's position with that video on disk, and taps select. */
    private VideoDetailFragment tapSelect(String sid, int position) throws Exception {
        // The folder is created first because Files.copy fails when the target's parent directory
        // is absent.
        new File(FilePaths.VIDEO_DIR).mkdirs();
        // REPLACE_EXISTING lets one test copy the same clip again, as applyToAll does with v3.
        Files.copy(Paths.get("stubs/media/" + sid + ".mp4"), Paths.get(FilePaths.VIDEO_DIR + sid + ".mp4"),
                StandardCopyOption.REPLACE_EXISTING);
        // The "position" extra chooses which page of the details screen is shown.
        controller = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent(app, VideoDetailsActivity.class).putExtra("position", position)).setup();
        // Idling runs the posted work that attaches the pages, so the loop below finds them.
        shadowOf(Looper.getMainLooper()).idle();
        // Several pages can be attached at once; the one whose getPosition equals the requested
        // position is tapped. The cast expects every attached fragment to be a
        // VideoDetailFragment.
        for (androidx.fragment.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            VideoDetailFragment page = (VideoDetailFragment) f;
            if (page.getPosition() == position) {
                page.getView().findViewById(R.id.il_select).performClick();
                return page;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** Idles the main looper until the background work makes the condition true. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s, before assertTrue fails. The sleep lets
        // background threads run, and idle() then runs whatever they posted to the main thread.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue(i < 100);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void assertApplied(VideoDetailFragment page, String sid) throws InterruptedException {
        // The toast appears only when the work started by the tap has finished, so its arrival
        // marks the end of the apply.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.apply_successfully), ShadowToast.getTextOfLatestToast());
        // A successful apply stores the sid as the current video and VIDEO_DIR plus sid plus
        // ".mp4" as the default video path.
        assertEquals(sid, VideoDataUtils.getCurrentVid());
        assertEquals(FilePaths.VIDEO_DIR + sid + ".mp4", VideoDataUtils.getDefaultVideoPath());
        // The page's label switches to the current-theme text once its video is applied.
        assertEquals(app.getString(R.string.current_theme),
                ((TextView) page.getView().findViewById(R.id.tv_all_contact)).getText().toString());
    }

    @Test
    public void applyToAll() throws Exception {
        // A silent video applies at once.
        assertApplied(tapSelect("v2", 1), "v2");
        // A silent clip writes no ringtone file under RINGTONE_DIR.
        assertFalse(new File(FilePaths.RINGTONE_DIR + "v2").exists());

        // A sound video asks; video and music makes its audio the default ringtone.
        ShadowToast.reset();
        VideoDetailFragment page = tapSelect("v1", 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The choice dialog is showing and no toast has appeared yet, so nothing is applied before
        // the user picks.
        assertTrue(ask instanceof ApplyDialog && ask.isShowing());
        assertTrue(ShadowToast.getLatestToast() == null);
        ask.findViewById(R.id.tv_video_and_music).performClick();
        assertApplied(page, "v1");
        String ringtone = FilePaths.RINGTONE_DIR + "v1";
        // The ringtone file is an MP4 holding exactly one track whose handler is "soun", so only
        // the clip's audio was kept.
        assertEquals("soun", MovieCreator.build(ringtone).getTracks().get(0).getHandler());
        assertEquals(1, MovieCreator.build(ringtone).getTracks().size());
        Uri set = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // The system's default ringtone URI must yield exactly the bytes of that ringtone file.
        assertArrayEquals(Files.readAllBytes(Paths.get(ringtone)), app.getContentResolver().openInputStream(set).readAllBytes());
        // Choosing video and music records one ENABLESOUND for v1 in the start data.
        assertEquals(1, (int) DeviceDataHelper.getStartData().get("v1").counts.get(ActionType.ENABLESOUND));

        // Audio that can't be written: the wait ends and nothing is applied.
        File blocked = new File(FilePaths.RINGTONE_DIR + "v3");
        // A directory now sits at the path where v3's audio file would be written, so writing that
        // file fails.
        blocked.mkdirs();
        tapSelect("v3", 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video_and_music).performClick();
        // After the choice the newest dialog is the loading dialog; the wait ends once it is
        // dismissed.
        Dialog loading = ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        // The failed apply leaves v1 as the current video.
        assertEquals("v1", VideoDataUtils.getCurrentVid());
        // Removes the blocking directory again.
        blocked.delete();

        // Video only on a sound video keeps the ringtone and records the sound as off.
        ShadowToast.reset();
        page = tapSelect("v3", 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_video_only).performClick();
        assertApplied(page, "v3");
        // Video only leaves the default ringtone at the URI set for v1.
        assertEquals(set, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        // Choosing video only records one DISABLESOUND for v3.
        assertEquals(1, (int) DeviceDataHelper.getStartData().get("v3").counts.get(ActionType.DISABLESOUND));
    }

    @Test
    public void permissionGuide() throws Exception {
        // Without overlay permission, tapping select opens the permission dialog instead of
        // applying, as the null current video below confirms.
        ShadowSettings.setCanDrawOverlays(false);
        VideoDetailFragment page = tapSelect("v2", 1);
        VideoDetailsActivity activity = controller.get();
        Dialog dialog = activity.getPermissionDialog().getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(null, VideoDataUtils.getCurrentVid());

        dialog.findViewById(R.id.tvBtnScreen).performClick();
        // The screen button opens the overlay permission settings for this package.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The guide activity is not started at once.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // 300 ms of main-looper time later the guide activity is started, with position 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuidePermissionActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(0, guide.getIntExtra("position", -1));

        // The dialog's polling sees the grant and returns to the details page.
        ShadowSettings.setCanDrawOverlays(true);
        // A one-element array lets the lambda hand out the intent it polled.
        Intent[] back = new Intent[1];
        // Once overlays are allowed, the dialog's polling starts VideoDetailsActivity again and
        // dismisses itself.
        await(() -> (back[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(VideoDetailsActivity.class.getName(), back[0].getComponent().getClassName());
        assertFalse(dialog.isShowing());
        // The polled intent is delivered while the activity is paused, the way a returning intent
        // arrives. The grant is then logged with the permission_window_system_grant name.
        controller.pause().newIntent(back[0]);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("permission_window_system_grant")));
        // Resuming finishes the apply of v2 that the tap left pending.
        controller.resume();
        assertApplied(page, "v2");
    }

    @Test
    public void permissionRules() {
        // With every grant from grantAll in place, the three checks pass. canUseInCallService also
        // needs the app to be the default dialer, which the next line sets.
        assertTrue(Connectivity.isConnected(app));
        assertTrue(Connectivity.isCallShowAllowed(app));
        assertTrue(Connectivity.isAvailable(app));
        assertFalse(Connectivity.canUseInCallService(app));
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        assertTrue(Connectivity.canUseInCallService(app));

        // isConnected falls with the overlay permission alone.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(Connectivity.hasScreenPermission(app));
        assertFalse(Connectivity.isConnected(app));
        ShadowSettings.setCanDrawOverlays(true);

        ShadowAppOpsManager appOps = shadowOf(app.getSystemService(AppOpsManager.class));
        // Setting the write-settings app op to errored turns hasRingPermission off and with it
        // isConnected; allowed restores both.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertFalse(Connectivity.hasRingPermission(app));
        assertFalse(Connectivity.isConnected(app));
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertTrue(Connectivity.isConnected(app));

        // With another app as the only enabled listener, hasCallPermission and isConnected fail.
        setListener("other.app/.Listener");
        assertFalse(Connectivity.hasCallPermission(app));
        assertFalse(Connectivity.isConnected(app));

        // isCallShowAllowed depends on the contacts permission.
        shadowOf(app).denyPermissions(READ_CONTACTS);
        assertEquals(PackageManager.PERMISSION_DENIED, PermissionUtils.checkPermission(app, READ_CONTACTS));
        assertFalse(Connectivity.isCallShowAllowed(app));

        // With no active network, isAvailable returns false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(Connectivity.isAvailable(app));
    }
}
