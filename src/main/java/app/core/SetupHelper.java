package app.core;

import android.content.Context;

import java.io.File;

public class SetupHelper {

    /** Makes the folders that the apply writes to. */
    public static void prepare(Context context) {
        new File(FilePaths.VIDEO_DIR).mkdirs();
        FilePaths.getRingtoneDir(context);
    }
}
