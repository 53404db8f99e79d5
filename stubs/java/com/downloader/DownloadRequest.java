// Part of the PRDownloader replacement: one download into dirPath/fileName, run on PRDownloader's
// thread; every listener is called on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

    private final int id;
    private final String url;
    private final File file;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnCancelListener onCancelListener;
    private volatile boolean cancelled;

    DownloadRequest(int id, String url, String dirPath, String fileName) {
        this.id = id;
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    // This replacement never pauses, so the listener is never called.
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        // PRDownloader.cancel finds the request only from here until its run ends, so a cancel
        // before start() or after the download finishes is lost.
        PRDownloader.requests.put(id, this);
        PRDownloader.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(listener);
                } finally {
                    PRDownloader.requests.remove(id);
                }
            }
        });
        return id;
    }

    void cancel() {
        cancelled = true;
    }

    private void download(final OnDownloadListener listener) {
        if (cancelled) {
            cancelled();
            return;
        }
        if (onStartOrResumeListener != null) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    onStartOrResumeListener.onStartOrResume();
                }
            });
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                // HttpURLConnection gives -1 when the server sends no length, and listeners then
                // see a totalBytes of -1.
                final long total = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // Cancel is checked once per 8 KiB buffer, and the bytes just read are
                        // dropped before cancelled() deletes the partial file.
                        if (cancelled) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        current += read;
                        final Progress progress = new Progress(current, total);
                        if (onProgressListener != null) {
                            mainThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    onProgressListener.onProgress(progress);
                                }
                            });
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (cancelled) {
                cancelled();
                return;
            }
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            // A failed download deletes what was written, so nothing is left to resume.
            file.delete();
            final Error error = new Error(e.getMessage());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(error);
                }
            });
        }
    }

    private void cancelled() {
        file.delete();
        if (onCancelListener != null) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    onCancelListener.onCancel();
                }
            });
        }
    }
}
