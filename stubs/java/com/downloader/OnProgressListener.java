// Part of the PRDownloader replacement.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
