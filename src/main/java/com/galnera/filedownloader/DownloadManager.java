/*
 * Runs each download as a task on the background executor, tracked by an increasing id in a
 * concurrent map that pause() clears to stop the task between reads. Bytes go to path plus ".tmp",
 * and the file at path appears only by rename after the stream ends. Progress, result and error
 * callbacks are posted to the main thread for the single listener set last, which must be set
 * before a download starts.
 */
package com.galnera.filedownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.core.ThreadUtils;

/**
 * Downloads a URL to a file on the background executor, through a temporary file beside it that
 * is renamed when whole. One listener gets the callbacks, on the main thread.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * Ids start at 1 and are not reused while the counter keeps rising.
     */
    private final AtomicInteger lastId = new AtomicInteger();
    /**
     * The presence of an id means its task may keep reading; the Boolean value itself is never
     * read.
     */
    private final Map<Integer, Boolean> running = new ConcurrentHashMap<>();
    private volatile DownloadListener listener;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the download and returns its task id.
     */
    public int startDownload(final String url, final String path) {
        // The id is marked as running before the task is queued, so a pause made right after this
        // returns still stops it.
        final int id = lastId.incrementAndGet();
        running.put(id, true);
        ThreadUtils.execute(() -> download(id, url, path));
        return id;
    }

    /**
     * Stops that task; nothing for an unknown id.
     */
    public void pause(int id) {
        running.remove(id);
    }

    private void download(int id, String url, String path) {
        File file = new File(path);
        File temp = new File(path + ".tmp");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            // getContentLength returns -1 when the server sends no length, and that -1 is passed
            // to onProgress as the total.
            int total = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // Checked after each read, so a pause takes effect at the next chunk of up to
                    // 8192 bytes. A stopped task leaves its .tmp file behind and posts no
                    // callback.
                    if (!running.containsKey(id))
                        return;
                    out.write(buffer, 0, n);
                    done += n;
                    // Copied into an effectively final local, because the lambda posted to the
                    // main thread cannot capture the changing done.
                    int current = done;
                    ThreadUtils.runOnMainThread(() -> listener.onProgress(current, total));
                }
            }
            // renameTo reports failure by returning false, so the failure is turned into an
            // IOException to reach the same onMessage path.
            if (!temp.renameTo(file))
                throw new IOException("cannot write " + path);
            ThreadUtils.runOnMainThread(() -> {
                listener.onResult(path);
                listener.onFinished();
            });
        } catch (IOException e) {
            // Any IOException, whether from the connection, the stream or the rename, ends here as
            // one onMessage carrying its text.
            ThreadUtils.runOnMainThread(() -> listener.onMessage(e.getMessage()));
        } finally {
            // Runs on every exit, including the pause return, so finished ids do not build up in
            // the map.
            running.remove(id);
        }
    }
}
