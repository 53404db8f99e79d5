// Part of the PRDownloader replacement.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
