/*
 * Loads the bundled video catalogue lazily into a static list, and reads and writes the
 * applied-video settings through CacheManager. Each list getter goes through init(), so the first
 * call parses the asset and later calls return the same list object. The applied sid stored here
 * is what other code compares against to mark a tone as current.
 */
package app.core;

import android.content.Context;

import com.galnera.MainApplication;
import com.galnera.bean.SkyeTones;
import com.pop.caller.ringtone.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

/**
 * The video catalogue (assets/videos.json) and the applied video's settings.
 */
public class VideoDataUtils {
    /**
     * Null until init() runs, then shared by all callers, so the URL changes made by resolveUrls
     * are seen by every reader.
     */
    private static List<SkyeTones> videos;

    /**
     * Loads the catalogue once; its media paths are made absolute under media_base_url.
     */
    public static synchronized void init() {
        // The null check sits inside a synchronized method, so the asset is parsed and its URLs
        // prefixed only once, even when several threads make the first call at the same time.
        if (videos != null)
            return;
        Context context = MainApplication.getContext();
        String json = null;
        try (InputStream in = context.getAssets().open("videos.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            // On a read failure, json stays null and the parse below still runs with it.
            LogUtils.log("catalogue not readable: " + e);
        }
        videos = JsonUtils.parseList(json, SkyeTones.class);
        String baseUrl = context.getString(R.string.media_base_url);
        // Each entry is prefixed once, which the early return above ensures; for example, a base
        // of "B/" and a path of "a.jpg" give "B/a.jpg".
        for (SkyeTones tone : videos)
            tone.resolveUrls(baseUrl);
    }

    public static List<SkyeTones> getVideoList() {
        init();
        return videos;
    }

    public static List<SkyeTones> getToneList() {
        return getVideoList();
    }

    public static List<SkyeTones> getVideos() {
        return getVideoList();
    }

    /**
     * Stores the applied tone's sid and the path of its video.
     */
    public static void saveAppliedTone(SkyeTones tone, String path) {
        // getCurrentVid and getDefaultVideoPath read these two keys back.
        CacheManager.getInstance().putString("um_current_vid", tone.getSid());
        CacheManager.getInstance().putString("um_default_video_path", path);
    }

    public static String getCurrentVid() {
        return CacheManager.getInstance().getString("um_current_vid");
    }

    public static String getDefaultVideoPath() {
        return CacheManager.getInstance().getString("um_default_video_path");
    }

    public static void resetSettingItem() {
        CacheManager.getInstance().putInt("settingItem", -1);
    }

    public static void setPermissionSource(int source) {
        CacheManager.getInstance().putInt("um_permission_source", source);
    }
}
