package app.core;

import android.content.Context;

import com.galnera.bean.SkyeTones;

import java.io.File;

public class VideoFileUtils {

    /**
     * The file that the download writes for this tone.
     */
    public static File getVideoFile(SkyeTones tone, Context context) {
        return new File(FilePaths.VIDEO_DIR + tone.getSid() + ".mp4");
    }

    /**
     * Whether this sid is the applied one.
     */
    public static boolean isSaved(String sid) {
        return sid.equals(VideoDataUtils.getCurrentVid());
    }
}
