package app.core;

import org.mp4parser.muxer.FileRandomAccessSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/**
 * Copies a video's audio track into an MP4 audio file, on a background thread.
 */
public class AudioExtractor {

    public interface Callback {
        /** True once the audio file is written; false without audio or for an unreadable video. */
        void onComplete(boolean success);
    }

    /** Writes the audio of videoPath to outDir + name (no extension added). */
    public static void extract(String videoPath, String outDir, String name, Callback callback) {
        ThreadUtils.runInBackground(() -> callback.onComplete(copyAudio(videoPath, new File(outDir, name))));
    }

    private static boolean copyAudio(String videoPath, File out) {
        try (FileInputStream in = new FileInputStream(videoPath);
             RandomAccessFile source = new RandomAccessFile(videoPath, "r")) {
            Movie audio = new Movie();
            for (Track track : MovieCreator.build(in.getChannel(), new FileRandomAccessSourceImpl(source), videoPath).getTracks()) {
                if ("soun".equals(track.getHandler())) {
                    audio.addTrack(track);
                }
            }
            if (audio.getTracks().isEmpty()) {
                return false;
            }
            try (FileOutputStream output = new FileOutputStream(out)) {
                new DefaultMp4Builder().build(audio).writeContainer(output.getChannel());
            }
            return true;
        } catch (Exception e) {
            LogUtils.log("audio extraction failed: " + e);
            return false;
        }
    }
}
