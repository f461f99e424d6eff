/*
 * Exercises the incoming-call path under Robolectric. A wake signal starts CallListenerService,
 * and a ringing phone state makes it look up the caller through a PhoneLookup provider. It then
 * shows a call overlay window or, without overlay permission, PhoneCallActivity. The answer and
 * refuse buttons reach either TelecomManager or the Telecom Call, depending on the permission and
 * the default dialer. EndCallCounter replaces TelecomManager's shadow for the whole class, and its
 * static count is zeroed before each test. Overlay windows are read from the window manager's
 * shadow.
 */
package com.galnera.call;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.galnera.bean.Contact;
import com.galnera.database.ContactDatabase;
import com.pop.caller.ringtone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.core.CacheManager;
import app.core.CallShowSetting;
import app.core.FlashSetting;
import app.core.ListUtils;
import app.core.RingtoneSetting;
import app.core.VideoDataUtils;
import app.core.WakeBroadcaster;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallTest.EndCallCounter.class)
public class CallTest {
    /**
     * The ringing number and the number the lookup returns are the same, so the caller resolves to
     * Ann.
     */
    static final String NUMBER = "5550107";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));

    /** Answers PhoneLookup: contact 7, Ann, number NUMBER. */
    public static class Lookup extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(Arrays.stream(p).map(Map.of("_id", "7", "number", NUMBER, "display_name", "Ann")::get).toArray());
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Counts TelecomManager.endCall, which Robolectric's shadow does not record. */
    @Implements(TelecomManager.class)
    public static class EndCallCounter extends ShadowTelecomManager {
        /**
         * Static, because Robolectric creates the shadow instances itself; setUp zeroes it before
         * each test.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            // Counts the call and reports success, since the count is at least 1 after the
            // increment.
            return ++ended > 0;
        }
    }

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        EndCallCounter.ended = 0;
        ShadowSettings.setCanDrawOverlays(true);
    }

    private List<View> views() {
        // The views added to the window manager, which are the call overlay windows on screen.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs background work and the main clock until cond holds. */
    private static boolean await(BooleanSupplier cond, int tries) throws InterruptedException {
        // Each round sleeps 50 ms for background threads and advances the main clock by 50 ms so
        // delayed posts run. The final check is returned, so a caller can also assert that
        // something never happened within the given tries.
        for (int i = 0; i < tries && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return cond.getAsBoolean();
    }

    private static void answerThenRefuse(PhoneCallActivity activity) {
        activity.findViewById(R.id.iv_answer).performClick();
        activity.findViewById(R.id.iv_refuse).performClick();
    }

    @Test
    public void wakeSignalToIncomingCallScreen() throws Exception {
        // Registering Lookup under the contacts authority routes the service's PhoneLookup query
        // to it.
        Robolectric.setupContentProvider(Lookup.class, ContactsContract.AUTHORITY);
        Contact ann = new Contact();
        ann.setCid("7");
        // Contact 7 gets its own clip; the default set below points at a file that does not exist.
        ann.setVideoPath("stubs/media/v1.mp4");
        ContactDatabase.getInstance(app).saveContacts(List.of(ann));
        VideoDataUtils.saveAppliedTone(VideoDataUtils.getVideoList().get(0), "missing.mp4");

        WakeBroadcaster.sendWakeSignal(app);
        shadowOf(Looper.getMainLooper()).idle();
        // The wake signal starts CallListenerService. Robolectric only records a started service,
        // so the test builds it from that intent and runs startCommand itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallListenerService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CallListenerService.class, started).create().startCommand(0, 1);

        phone.setCallState(CALL_STATE_RINGING, NUMBER);
        // Waits until an overlay shows the name the lookup returned.
        assertTrue(await(() -> !views().isEmpty() && text(views().get(0), R.id.tv_name).equals("Ann"), 100));
        View view = views().get(0);
        assertEquals(ListUtils.formatNumber(NUMBER), text(view, R.id.tv_number));
        IjkVideoView video = (IjkVideoView) ((ViewGroup) view.findViewById(R.id.container)).getChildAt(0);
        assertEquals(3, video.getCurrentPlayState());
        // A duration above zero shows the contact's clip loaded, since the default points at a
        // missing file.
        assertTrue(video.getDuration() > 0); // the contact's clip, not the default
        // With ANSWER_PHONE_CALLS granted, refuse ends the call through TelecomManager.endCall
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        view.findViewById(R.id.iv_refuse).performClick();
        assertEquals(1, EndCallCounter.ended);
        phone.setCallState(CALL_STATE_OFFHOOK);
        // Going off-hook removes the overlay.
        assertTrue(views().isEmpty());
        // A call that ends while its caller is looked up shows nothing.
        phone.setCallState(CALL_STATE_RINGING, NUMBER);
        // The call goes idle before the lookup finishes, and nothing appears within 10 rounds.
        phone.setCallState(CALL_STATE_IDLE);
        assertFalse(await(() -> !views().isEmpty(), 10));

        // No overlay permission: the activity follows 500 ms later.
        ShadowSettings.setCanDrawOverlays(false);
        // The main clock is read before ringing; idleFor advances it, so the difference measures
        // the scheduled delay.
        long ringing = SystemClock.uptimeMillis();
        phone.setCallState(CALL_STATE_RINGING, NUMBER);
        assertTrue(await(() -> shadowOf(app).peekNextStartedActivity() != null, 100));
        assertTrue(SystemClock.uptimeMillis() - ringing >= 500);
        // The recorded start intent is run as a real activity to check what it shows.
        PhoneCallActivity activity = Robolectric.buildActivity(PhoneCallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(ListUtils.formatNumber(NUMBER), text(activity.getWindow().getDecorView(), R.id.tv_number));
        phone.setCallState(CALL_STATE_OFFHOOK);
        // Going off-hook finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showSkipAnswerAndEffectRules() throws Exception {
        Robolectric.buildService(CallListenerService.class).create();
        // No contact or default video: nothing shows; nor with call show off.
        phone.setCallState(CALL_STATE_RINGING, NUMBER);
        // Neither a contact video nor a default video is set, so no window shows.
        assertFalse(await(() -> !views().isEmpty(), 10));
        VideoDataUtils.saveAppliedTone(VideoDataUtils.getVideoList().get(0), "missing.mp4");
        // With a default now set but call show turned off, still nothing shows.
        CacheManager.getInstance().putBoolean(CallShowSetting.KEY, false);
        phone.setCallState(CALL_STATE_RINGING, NUMBER);
        assertFalse(await(() -> !views().isEmpty(), 10));

        // Camera "0" reports a flash, so the torch can be switched.
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        ShadowCameraManager camera = shadowOf(app.getSystemService(CameraManager.class));
        camera.addCamera("0", flash);
        // Registering the default ringtone with a 1000 ms duration lets the shadow player prepare
        // and start it; the listener collects each player created.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // Answer and refuse reach the Telecom call only if the app is the default dialer.
        PhoneCallActivity activity = Robolectric.buildActivity(PhoneCallActivity.class,
                new Intent().putExtra(Intent.EXTRA_PHONE_NUMBER, NUMBER)).setup().get();
        List<String> sent = new ArrayList<>();
        // The proxy stands in for the Telecom adapter, records each method name and returns null.
        IInCallAdapter binder = (IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IInCallAdapter.class}, (p, m, a) -> sent.add(m.getName()) ? null : null);
        Call call = Shadow.newInstanceOf(Call.class);
        shadowOf(call).setInCallAdapter(new InCallAdapter(binder));
        PhoneCallService service = Robolectric.buildService(PhoneCallService.class).create().get();
        // Handing the call to PhoneCallService lets the activity reach the Telecom Call.
        service.onCallAdded(call);
        answerThenRefuse(activity);
        // Without ANSWER_PHONE_CALLS neither path is used.
        assertEquals(0, EndCallCounter.ended); // no ANSWER_PHONE_CALLS
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        answerThenRefuse(activity);
        // Not the default dialer: refuse goes through TelecomManager.endCall and the Call receives
        // nothing.
        assertTrue(sent.isEmpty());
        assertEquals(1, EndCallCounter.ended);
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        answerThenRefuse(activity);
        // As the default dialer, answer and refuse go to the Call as answerCall and
        // disconnectCall.
        assertEquals(List.of("answerCall", "disconnectCall"), sent);
        service.onCallRemoved(call);

        // No ringtone by default; flash and ringtone on run until the view is released.
        assertTrue(players.isEmpty());
        CacheManager.getInstance().putBoolean(FlashSetting.KEY, true);
        CacheManager.getInstance().putBoolean(RingtoneSetting.KEY, true);
        CallWindowView view = new CallWindowView(app);
        // setData starts the flash and ringtone effects that the settings turn on.
        view.setData(NUMBER);
        assertTrue(camera.getTorchMode("0"));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The torch switches every 100 ms: off after the first 100 ms, on again after the next.
        assertFalse(camera.getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(camera.getTorchMode("0"));
        // release turns the torch off and ends the player.
        view.release();
        assertFalse(camera.getTorchMode("0"));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
