package com.galnera.filedownloader;

/**
 * Download callbacks, delivered on the main thread.
 */
public interface DownloadListener {
    void onMessage(String message);

    void onRetry();

    void onResult(String file);

    void onSpeed(int progress, int currentProgress, int totalProgress);

    void onProgress(int currentProgress, int totalProgress);

    void onFinished();
}
