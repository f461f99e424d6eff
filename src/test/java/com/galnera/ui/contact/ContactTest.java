/*
 * Robolectric tests of the contact picker, ContactActivity, and of the contact storage it fills.
 * Before each test a fake contacts provider is registered to serve the 28 device contacts in
 * NAMES, and ContactDatabase's static instance field is cleared. Helpers start the list, bind rows
 * off screen, drive the paused main looper and touch views at window coordinates. The tests follow
 * a pick from the video details screen through to saved contacts, check the per-row preview and
 * change buttons, and check the sort, merge and storage rules.
 */
package com.galnera.ui.contact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnera.bean.Contact;
import com.galnera.database.ContactDatabase;
import com.galnera.show.service.NotificationListener;
import com.galnera.ui.main.MainTabActivity;
import com.galnera.ui.videodetail.VideoDetailsActivity;
import com.pop.caller.ringtone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.ApplyDialog;
import app.core.CollectionUtils;
import app.core.LetterUtils;
import app.core.VideoDataUtils;
import app.core.VideoFileUtils;

@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    /** Device contacts: NAMES[i] has id i + 1 and number "555" + id. */
    static final String[] NAMES = new String[28];

    static {
        // Index i holds the letter 'z' minus i, so index 0 is "zed", index 6 is "ted" (id 7,
        // number 5557), index 7 is "sed" (id 8, 5558) and index 25 is "aed" (id 26, 55526).
        for (int i = 0; i < 26; i++) NAMES[i] = (char) ('z' - i) + "ed";
        // A name starting with a digit, which the list files under "#" after Z.
        NAMES[26] = "1 Taxi";
        // Shares the letter A with "aed", giving the list two A rows.
        NAMES[27] = "Ann";
    }

    /** Answers the Contacts list and PhoneLookup. */
    public static class Provider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            if (uri.getPath().startsWith("/phone_lookup")) {
                // The first three characters of the number are dropped and the rest is parsed as
                // the id, so "55526" gives 26; a remainder that is not an integer makes parseInt
                // throw.
                int id = Integer.parseInt(uri.getLastPathSegment().substring(3));
                // Ids above 28 get an empty cursor, so "55599" finds nothing while "5551" finds id
                // 1.
                if (id <= NAMES.length) c.addRow(new Object[]{id});
                return c;
            }
            // Any other URI is answered as the list query in the caller's projection; MatrixCursor
            // rejects rows whose length differs from its column count, so that projection must
            // have five columns.
            c = new MatrixCursor(p);
            for (int i = 0; i < NAMES.length; i++) c.addRow(new Object[]{i + 1, "k", NAMES[i], null, NAMES[i]});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ContactDatabase db;

    @Before
    public void setUp() {
        // Without this, the getInstance call below could return an instance left from an earlier
        // test.
        ReflectionHelpers.setStaticField(ContactDatabase.class, "instance", null);
        // Makes ContactsContract queries through the content resolver, from the app and from this
        // test, reach Provider.
        Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
        db = ContactDatabase.getInstance(app);
    }

    /**
     * The single vid value fills video path, id and name alike, so any of them can be checked
     * against one string.
     */
    static Contact contact(String cid, String letter, String name, String vid) {
        Contact c = new Contact();
        c.setCid(cid);
        c.setFirstLetter(letter);
        c.setCname(name);
        c.setVideoPath(vid);
        c.setVid(vid);
        c.setVideoName(vid);
        return c;
    }

    static void idle(int ms) {
        // The main looper is paused, so it runs only tasks due within ms of simulated time; 0 runs
        // just those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each round sleeps 20 ms of real time so background threads can progress, then advances the
     * looper 20 ms so their posted results are handled; the test fails if done is still false
     * after 250 rounds, about 5 seconds.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts ContactActivity and waits until its list shows every device contact. */
    static RecyclerView startList(Intent intent) throws Exception {
        RecyclerView rv = Robolectric.buildActivity(ContactActivity.class, intent).setup().get().findViewById(R.id.recycler_view);
        // The contacts load off the main thread, so this waits for all 28 items and at least one
        // laid-out child.
        waitFor(() -> rv.getAdapter().getItemCount() == NAMES.length && rv.getChildCount() > 0);
        return rv;
    }

    static View row(RecyclerView rv, int i) {
        // Binds a new, unattached holder of view type 0 rather than an on-screen one, so rows
        // scrolled out of view can still be inspected.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, i);
        return h.itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void click(RecyclerView rv, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row not yet laid out, so pending
        // layout and scrolling run first.
        idle(50);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        idle(0);
    }

    /** Touches the activity's window at (x, y) of the view, as a finger does. */
    static void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        // Events dispatched at the root use window coordinates, so the view's offset in the window
        // is added to the local point.
        view.getLocationInWindow(at);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0));
    }

    /**
     * Touches 5 px from the bar's left edge and 19.5 slot heights down, the middle of slot 19 of
     * 27 equal slots; a 540 px bar gives y = 390, inside 380 to 400.
     */
    static void touch(View bar, int action) {
        // "T", 20th of the 27 letters
        touch(bar, action, 5, 19.5f * bar.getHeight() / 27);
    }

    @Test
    public void chooseContactsForVideo() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        // The only stored contact is "aed" (cid 26), already linked to video "v1".
        db.saveContacts(List.of(contact("26", "A", "aed", "v1")));
        var details = Robolectric.buildActivity(VideoDetailsActivity.class,
                new Intent(app, VideoDetailsActivity.class).putExtra("position", 1)).setup().get();
        idle(0);
        // This action makes the details screen start the picker; the started intent is checked and
        // reused to launch it.
        details.sendAction("um_action_d_check_contact_success");
        idle(0);
        Intent start = shadowOf(details).getNextStartedActivity();
        assertEquals(1, start.getIntExtra("resource", 0));
        RecyclerView rv = startList(start);
        var activity = (ContactActivity) rv.getContext();
        View root = rv.getRootView();
        assertEquals("Contact", text(root, R.id.tv_title));
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < NAMES.length; i++) letters.append(text(row(rv, i), R.id.tv_letter));
        // "aed" and "Ann" both give A, "bed" to "zed" give B to Z, and "1 Taxi" gives "#"; a row's
        // letter text is set even when its letter view is hidden.
        assertEquals("AABCDEFGHIJKLMNOPQRSTUVWXYZ#", letters.toString());
        View first = row(rv, 0), second = row(rv, 1);
        assertEquals("v1", text(first, R.id.tv_video_name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_video).getVisibility());
        // "Ann", the second A row, hides its letter.
        assertEquals("Ann", text(second, R.id.tv_name));
        assertEquals(View.GONE, second.findViewById(R.id.tv_letter).getVisibility());

        // "T" scrolls to "ted", row 20; the dialog shows while touching
        View bar = activity.findViewById(R.id.side_bar), dialog = activity.findViewById(R.id.tv_dialog);
        // Positions 0 and 1 hold the two A rows, so B is at 2 and T, letter 20 counting A as 1, is
        // at position 20.
        touch(bar, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals("T", text(root, R.id.tv_dialog));
        touch(bar, MotionEvent.ACTION_UP);
        assertNotEquals(View.VISIBLE, dialog.getVisibility());
        // The scroll is not laid out when the touch ends, so row 20 has no holder until 50 ms of
        // looper time has run.
        assertNull(rv.findViewHolderForAdapterPosition(20));
        idle(50);
        assertNotNull(rv.findViewHolderForAdapterPosition(20));

        View count = activity.findViewById(R.id.tv_select_count);
        // Row 19 is "sed"; its checkbox is checked by a real down and up touch at its centre
        // rather than by performClick.
        View box = rv.findViewHolderForAdapterPosition(19).itemView.findViewById(R.id.cb_check);
        touch(box, MotionEvent.ACTION_DOWN, box.getWidth() / 2f, box.getHeight() / 2f);
        touch(box, MotionEvent.ACTION_UP, box.getWidth() / 2f, box.getHeight() / 2f);
        idle(0);
        assertEquals("OK (1)", text(root, R.id.tv_select_count));
        click(rv, 20, R.id.cb_check);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals(activity.getString(R.string.select_contact_count, 2), text(root, R.id.tv_select_count));
        activity.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.GONE, count.getVisibility());
        assertFalse(((CheckBox) row(rv, 20).findViewById(R.id.cb_check)).isChecked());

        // Checks "sed" and "ted" again, then confirms with the count label.
        click(rv, 19, R.id.cb_check);
        click(rv, 20, R.id.cb_check);
        count.performClick();
        assertEquals(101, shadowOf(activity).getResultCode());
        // Feeding the picker's code 101 and result intent back to the details screen makes that
        // screen show an ApplyDialog.
        shadowOf(details).receiveResult(start, 101, shadowOf(activity).getResultIntent());
        var apply = ShadowDialog.getLatestDialog();
        assertTrue(apply instanceof ApplyDialog && apply.isShowing());
        apply.findViewById(R.id.tv_video_only).performClick();
        // Three rows means "aed" plus the two picks.
        waitFor(() -> db.queryContacts().size() == 3);
        var tone = VideoDataUtils.getVideos().get(1);
        // Each pick, looked up by phone number, is linked to video position 1 by its id, its name
        // and its file path.
        for (String number : new String[]{"5558", "5557"}) { // "sed", "ted"
            Contact saved = db.queryContact(number);
            assertEquals(tone.getSid(), saved.getVid());
            assertEquals(tone.getSname(), saved.getVideoName());
            assertEquals(VideoFileUtils.getVideoFile(tone, app).getPath(), saved.getVideoPath());
        }
    }

    @Test
    public void rowPreviewAndChange() throws Exception {
        db.saveContacts(List.of(contact("26", "A", "aed", "v2")));
        RecyclerView rv = startList(new Intent(app, ContactActivity.class));
        var activity = (ContactActivity) rv.getContext();
        click(rv, 0, R.id.tv_preview);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("v2", VideoDataUtils.getVideos().get(intent.getIntExtra("position", -1)).getSid());
        assertTrue(intent.getBooleanExtra("noScroll", false));

        click(rv, 0, R.id.tv_change);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("exchangeTheme", false));
        idle(500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mergeAndSortRules() {
        Contact al = contact("1", "A", "Al", null), bob = contact("2", "A", "bob", null);
        Contact b = contact("3", "B", "Bea", null), other = contact("4", "#", "1 Taxi", null);
        bob.setCheck(true);
        List<Contact> list = Arrays.asList(other, b, bob, al);
        // sort(null) uses Contact's natural order; the expected result puts A before B, "#" last,
        // and al before the checked bob.
        list.sort(null);
        assertEquals(List.of(al, bob, b, other), list);
        // A lowercase first letter comes back upper-cased, and a leading digit gives "#".
        assertEquals("Z", LetterUtils.getFirstLetter("zoe"));
        assertEquals("#", LetterUtils.getFirstLetter("9 lives"));
        // stored contacts gone from the device, matched by cid
        assertEquals(List.of(b), CollectionUtils.difference(List.of(al, b),
                List.of(other, contact("1", "Z", "renamed", null))));

        db.saveContacts(List.of(contact("26", "A", "aed", "v1"), contact("3", "X", "xed", "v3")));
        // Saving cid 26 again with v2, plus the new cid 28, returns both; the total of 3 shows cid
        // 26 was replaced rather than added twice.
        assertEquals(2, db.saveContacts(List.of(contact("26", "A", "aed", "v2"), contact("28", "A", "Ann", "v2"))).size());
        assertEquals(3, db.queryContacts().size());
        // The number is resolved through the provider's phone lookup: 55526 gives id 26, whose
        // stored path is now v2.
        assertEquals("v2", db.queryContact("55526").getVideoPath());
        // 5551 is device contact 1, "zed", which is never stored; 55599 is not a device contact at
        // all.
        assertNull(db.queryContact("5551"));
        assertNull(db.queryContact("55599"));
    }
}
