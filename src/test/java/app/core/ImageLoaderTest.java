/*
 * Tests ImageLoader against a local HttpServer that serves one PNG. It covers loads from a URL, a
 * file path and a byte array into 50x50 ImageViews, reuse from the memory cache and from the disk
 * cache, a failed load, and EngineCache's eviction order. setUp clears ImageLoader.instance before
 * each test so each starts with a new loader and an empty memory cache. One test clears it again
 * mid-way to reach the disk cache. The hits counter tells a network load from a cached one.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Counts every request the server handles, so a test can show that later loads came from a
     * cache.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        // A 200x100 opaque PNG, served at any path but /missing.png.
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.RGB_565);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        // Port 0 makes the system pick a free port; url() reads the real port back from the
        // server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            boolean found = !exchange.getRequestURI().getPath().equals("/missing.png");
            // The 404 reply uses a length of -1, which sends headers with no body; any other path
            // gets 200 and the full PNG.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            if (found) {
                exchange.getResponseBody().write(png);
            }
            exchange.close();
        });
        server.start();
        // Dropping the singleton makes the next load build a new loader with an empty memory
        // cache.
        ImageLoader.instance = null;
    }

    @After
    public void tearDown() {
        // Stops at once so the next test's server starts fresh.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private ImageView view(ScaleType type) {
        ImageView view = new ImageView(context);
        view.setScaleType(type);
        // Laying the view out at 50x50 gives the loader a target size; the width and height checks
        // below depend on it.
        view.layout(0, 0, 50, 50);
        return view;
    }

    /** Waits for the background load, runs its main-thread part, and gives the loaded bitmap. */
    private static Bitmap await(ImageView view) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s, until the view gets any drawable.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Drawable drawable = view.getDrawable();
        assertNotNull("nothing loaded", drawable);
        // A load that fades in sets a TransitionDrawable whose layer 1 is the new image; a
        // memory-cache hit sets the StillDrawable directly. Either way the loaded bitmap is
        // returned.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return ((DecodedResource.StillDrawable) drawable).bitmap;
    }

    @Test
    public void loadsCoverUrlIntoView() throws Exception {
        ImageView view = view(ScaleType.CENTER_CROP);
        ImageLoader.load(context, url("/v1.png"), view);
        Bitmap bitmap = await(view);
        // The 200x100 source is center-cropped to the 50x50 view, giving 50x50, and it keeps its
        // RGB_565 config.
        assertEquals(50, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
        assertEquals(Bitmap.Config.RGB_565, bitmap.getConfig());
        // A fresh network load fades in.
        assertTrue(view.getDrawable() instanceof TransitionDrawable);
    }

    @Test
    public void loadsAgainFromMemoryThenFromDiskInNewProcess() throws Exception {
        ImageView first = view(ScaleType.CENTER_CROP);
        ImageLoader.load(context, url("/v2.png"), first);
        Bitmap loaded = await(first);
        // Same model and size: set at once from the memory cache, not faded.
        ImageView second = view(ScaleType.CENTER_CROP);
        ImageLoader.load(context, url("/v2.png"), second);
        // assertSame shows the memory cache hands back the very same Bitmap object.
        assertSame(loaded, ((DecodedResource.StillDrawable) second.getDrawable()).bitmap);
        // A new process has an empty memory cache; the file in UmGlideModule's folder serves it.
        ImageLoader.instance = null;
        ImageView third = view(ScaleType.CENTER_CROP);
        ImageLoader.load(context, url("/v2.png"), third);
        assertEquals(50, await(third).getWidth());
        // Only the first load reached the server; the third was read from the disk cache.
        assertEquals(1, hits.get());
        // The disk cache lives in the um_image_cache folder under StorageUtils.getCachePath.
        assertTrue(new File(StorageUtils.getCachePath(context), "um_image_cache").list().length > 0);
    }

    @Test
    public void loadsFileAndBytesButNotMissingUrl() throws Exception {
        File file = new File(context.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png);
        }
        ImageView fromFile = view(ScaleType.FIT_CENTER);
        ImageLoader.load(context, file.getPath(), fromFile);
        Bitmap fitted = await(fromFile);
        // FIT_CENTER scales the 200x100 image by 50/200 = 0.25 to fit the 50x50 view, giving
        // 50x25.
        assertEquals(50, fitted.getWidth());
        assertEquals(25, fitted.getHeight());
        ImageView fromBytes = view(ScaleType.CENTER_CROP);
        // Byte arrays go through the typed builder: from(byte[].class), setModel, into.
        ImageLoader.get(context).from(byte[].class).setModel(png).into(fromBytes);
        // Center crop fills the view, so the height is 50.
        assertEquals(50, await(fromBytes).getHeight());
        // A missing URL is logged and leaves the view's image.
        ImageView missing = view(ScaleType.CENTER_CROP);
        Drawable before = new ColorDrawable(Color.BLUE);
        missing.setImageDrawable(before);
        ImageLoader.load(context, url("/missing.png"), missing);
        // A failed load sets no drawable, so await(view) cannot be used; instead the "um" log tag
        // is polled for a message naming the URL, for up to about 10 s.
        boolean logged = false;
        for (int i = 0; i < 500 && !logged; i++) {
            Thread.sleep(20);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("um")) {
                logged |= item.msg.contains("missing.png");
            }
        }
        assertTrue(logged);
        // Idling runs any main-thread part of the failure before checking that the blue drawable
        // is still set.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, missing.getDrawable());
    }

    @Test
    public void engineCacheKeepsStoredKeysAndDropsLeastRecentlyUsed() {
        // The cache holds at most two entries, and each entry is keyed by name, width and height.
        EngineCache<String, String> cache = new EngineCache<>(2);
        cache.put("a", 1, 1, "A");
        cache.put("b", 1, 1, "B");
        // A miss hands its key back to the pool; a hit makes "a" the most recent.
        assertNull(cache.get("a", 2, 2));
        assertEquals("A", cache.get("a", 1, 1));
        // Adding "c" to the full cache evicts "b", the least recently used since "a" was just
        // read.
        cache.put("c", 1, 1, "C");
        assertNull(cache.get("b", 1, 1));
        assertEquals("A", cache.get("a", 1, 1));
        assertEquals("C", cache.get("c", 1, 1));
    }
}
