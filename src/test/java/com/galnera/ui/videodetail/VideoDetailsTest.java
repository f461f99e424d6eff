/*
 * Robolectric tests of the video details screen, VideoDetailsActivity, with a local HTTP server
 * that answers media requests from files under stubs/media. Each test deletes a video's cached
 * file, starts the screen on it and runs the main looper until the shown page's IjkVideoView
 * reaches state 3, its PLAYING state. One test then swipes back a page and checks the visited
 * range returned on back. The other checks download on tap and playing from disk, and that
 * DownloadManager leaves no file after a failed download and only the finished file after a
 * complete one.
 */
package com.galnera.ui.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.galnera.filedownloader.DownloadListener;
import com.galnera.filedownloader.DownloadManager;
import com.pop.caller.ringtone.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.CacheManager;
import app.core.FilePaths;
import app.core.VideoDataUtils;
import app.core.VideoFileUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsTest {
    private HttpServer server;

    /** The media server stand-in: stubs/media at the media_base_url address. */
    @Before
    public void serveMedia() throws Exception {
        // Binds port 8000 on the loopback address; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8000), 0);
        server.createContext("/", exchange -> {
            // The request path is appended to stubs/media, relative to the working directory.
            File file = new File("stubs/media" + exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            // A missing file gets 404 with length -1, meaning no body; a found one gets 200 with
            // its exact length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stops at once, freeing port 8000 for the next test's server.
        server.stop(0);
    }

    @Test
    public void downloadsThenPlaysAndBackReturnsVisitedRange() throws Exception {
        // With the click count at 1 this test expects the video to download and play with no tap;
        // the test below sets 0 and has to tap.
        CacheManager.getInstance().putInt("um_click_video_item_count", 1);
        File file = videoFile(2);
        VideoDetailsActivity activity = start(2);
        // 3 is IjkVideoView's PLAYING state.
        await(() -> playState(activity) == 3);
        View page = page(activity);
        assertTrue(file.exists());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_sound).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.progress)).getText().toString().endsWith(" 100%"));

        // A downward swipe moves to the video before.
        ViewPager pager = activity.findViewById(R.id.vertical_viewpager);
        // Seven events 10 ms apart: down at y = 20, five moves of 40 px each, and up at y = 260, a
        // 240 px downward drag.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
                    : i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 50, 20 + i * 40, 0));
        for (int frame = 0; frame < 3; frame++) { // the page settles as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Each round, after 500 ms of looper time, moves the pager further toward its target
            // page.
            pager.computeScroll();
        }
        // The swipe goes from position 2 to position 1.
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.iv_back).performClick();
        // Back returns code 35 with min 1 and max 2, the positions shown: 2 at the start and 1
        // after the swipe.
        assertEquals(35, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("min", -1));
        assertEquals(2, result.getIntExtra("max", -1));
    }

    @Test
    public void downloadsOnTapPlaysFromDiskAndWritesWholeFilesOnly() throws Exception {
        CacheManager.getInstance().putInt("um_click_video_item_count", 0);
        File file = videoFile(0);
        VideoDetailsActivity activity = start(0);
        View page = page(activity);
        assertEquals("Download", ((TextView) page.findViewById(R.id.tv_all_contact)).getText().toString());
        // -1 means no player view has been added yet.
        assertEquals(-1, playState(activity));
        // The tap downloads the file and then plays it.
        page.findViewById(R.id.il_select).performClick();
        await(() -> playState(activity) == 3);
        assertTrue(file.exists());

        // Now on disk: it plays as soon as the page shows.
        assertEquals(3, playState(start(0)));

        String[] message = new String[1];
        // Only onMessage is recorded; the failed download below is expected to call it.
        DownloadManager.getInstance().setListener(new DownloadListener() {
            public void onMessage(String text) {
                message[0] = text;
            }

            public void onRetry() {
            }

            public void onResult(String path) {
            }

            public void onSpeed(int progress, int current, int total) {
            }

            public void onProgress(int current, int total) {
            }

            public void onFinished() {
            }
        });
        // Test downloads go to the t subfolder of the video directory.
        File dir = new File(FilePaths.VIDEO_DIR + "t");
        File missing = new File(dir, "missing.mp4");
        // No file named none.mp4 exists under stubs/media, so the server answers 404.
        DownloadManager.getInstance().startDownload(base() + "none.mp4", missing.getPath());
        await(() -> message[0] != null);
        assertFalse(missing.exists());

        CountDownLatch rest = new CountDownLatch(1);
        // This path is more specific than "/", so the server routes /slow here: it declares 4
        // bytes, sends 2, and holds back the rest until the latch opens or 5 seconds pass.
        server.createContext("/slow", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[2]);
            exchange.getResponseBody().flush();
            try {
                rest.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.getResponseBody().write(new byte[2]);
            exchange.close();
        });
        File target = new File(dir, "slow.mp4");
        DownloadManager.getInstance().startDownload(base() + "slow", target.getPath());
        // Half written: only a temporary file beside the target.
        await(() -> dir.list().length == 1);
        // The single entry is not the target; it also shows that the failed download above left
        // nothing in the folder.
        assertFalse(target.exists());
        // Releases the last 2 bytes.
        rest.countDown();
        await(target::exists);
        assertEquals(4, target.length());
        // All 4 bytes landed and the target is still the only entry, so the temporary file is
        // gone.
        assertEquals(1, dir.list().length);
    }

    private static String base() {
        return RuntimeEnvironment.getApplication().getString(R.string.media_base_url);
    }

    private static File videoFile(int position) {
        // A null context is passed; any existing copy is deleted so the test starts without the
        // file, and the result of delete is ignored when there is none.
        File file = VideoFileUtils.getVideoFile(VideoDataUtils.getVideoList().get(position), null);
        file.delete();
        return file;
    }

    private static VideoDetailsActivity start(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class);
        VideoDetailsActivity activity = Robolectric.buildActivity(VideoDetailsActivity.class,
                intent.putExtra("position", position)).setup().get();
        // Runs what the screen posted during setup, so a video already on disk is playing when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The view of the page the user sees. */
    private static View page(VideoDetailsActivity activity) {
        // The visible page is the fragment whose user-visible hint is set; null when none is.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment.getUserVisibleHint())
                return fragment.getView();
        return null;
    }

    /** The shown page's player state, -1 while it has no player. */
    private static int playState(VideoDetailsActivity activity) {
        ViewGroup container = page(activity).findViewById(R.id.container);
        // The player, when present, is the container's first child.
        return container.getChildCount() == 0 ? -1
                : ((IjkVideoView) container.getChildAt(0)).getCurrentPlayState();
    }

    /** Runs main-thread work until the background threads have made done true. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms real sleep, about 5 seconds, each followed by running every
        // task due on the main looper; the test fails if done is still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
