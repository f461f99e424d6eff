/*
 * Funnels all background and main-thread scheduling into two shared objects: a two-thread
 * scheduled pool and a Handler bound to the main looper. Each named variant delegates to
 * runInBackground(r, ms) or runOnMainThread(r, ms). A delay of 0 means "as soon as possible", and
 * both queues are process-wide.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One background executor and one main-thread handler, under the names the callers use.
 */
public class ThreadUtils {
    /**
     * At most two background tasks run at once and later ones wait, so a long task such as a
     * download holds one of the two threads.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(2);
    /**
     * Posts land on the main thread's queue whichever thread makes the call.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runInBackground(Runnable r, long ms) {
        EXECUTOR.schedule(r, ms, TimeUnit.MILLISECONDS);
    }

    public static void runInBackground(Runnable r) {
        runInBackground(r, 0);
    }

    public static void execute(Runnable r) {
        runInBackground(r, 0);
    }

    public static void executeDelayed(Runnable r, long ms) {
        runInBackground(r, ms);
    }

    public static void runOnMainThread(Runnable r, long ms) {
        MAIN.postDelayed(r, ms);
    }

    public static void runOnMainThread(Runnable r) {
        runOnMainThread(r, 0);
    }

    public static void runOnMain(Runnable r) {
        runOnMainThread(r, 0);
    }

    public static void runOnMainDelayed(Runnable r, long ms) {
        runOnMainThread(r, ms);
    }

    public static void postDelayed(Runnable r, long ms) {
        runOnMainThread(r, ms);
    }
}
