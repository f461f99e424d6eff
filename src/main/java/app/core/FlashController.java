/*
 * A single process-wide instance, built from the application context, blinks the torch from a
 * main-thread Handler. setInterval stores the wait between toggles. setFlashing(true) drops any
 * pending blink and runs it at once, so the torch toggles immediately and then alternates.
 * setFlashing(false) removes the callback and turns the torch off if it was left on. torchOn is
 * the shared state that the blink runnable, setFlashing and setTorch all read or write.
 */
package app.core;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Blinks the camera torch: on and off every interval until setFlashing(false).
 */
public class FlashController {
    private static FlashController instance;
    private final CameraManager cameraManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String cameraId;
    private long interval;
    private boolean torchOn;
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            // Toggles, then reposts itself; the chain ends only when setFlashing removes the
            // pending post.
            setTorch(!torchOn);
            handler.postDelayed(this, interval);
        }
    };

    private FlashController(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public static synchronized FlashController getInstance(Context context) {
        if (instance == null) {
            instance = new FlashController(context.getApplicationContext());
        }
        return instance;
    }

    public FlashController setInterval(long ms) {
        interval = ms;
        return this;
    }

    public void setFlashing(boolean flashing) {
        // Removing first keeps a single blink chain, so a repeated setFlashing(true) restarts the
        // rhythm instead of adding a second toggler.
        handler.removeCallbacks(blink);
        if (flashing) {
            blink.run();
        } else if (torchOn) {
            setTorch(false);
        }
    }

    /** Sets the torch of the first camera that has a flash (torch mode needs M). */
    private void setTorch(boolean on) {
        // Recorded before the version check, so the on/off state is still tracked below M and
        // setFlashing(false) sees it.
        torchOn = on;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            // Looked up once and kept; if no camera reports a flash it stays null, each call scans
            // again, and nothing is set.
            if (cameraId == null) {
                for (String id : cameraManager.getCameraIdList()) {
                    if (Boolean.TRUE.equals(cameraManager.getCameraCharacteristics(id)
                            .get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                        cameraId = id;
                        break;
                    }
                }
            }
            if (cameraId != null) {
                cameraManager.setTorchMode(cameraId, on);
            }
        } catch (Exception e) {
            // Only logged; torchOn already holds the new value, so the next blink toggles from it.
            LogUtils.debug("torch: " + e);
        }
    }
}
