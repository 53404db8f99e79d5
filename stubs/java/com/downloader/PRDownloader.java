// Replacement for the PRDownloader library, which isn't served here: it really downloads over HTTP.
package com.downloader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PRDownloader {

    // One download at a time, in the order they were started.
    static final ExecutorService executor = Executors.newSingleThreadExecutor();
    static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private static final AtomicInteger lastId = new AtomicInteger();

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        // Ids count up here; PRDownloader hashes url, folder and name into one.
        return new DownloadRequest(lastId.incrementAndGet(), url, dirPath, fileName);
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) {
            request.cancel();
        }
    }
}
