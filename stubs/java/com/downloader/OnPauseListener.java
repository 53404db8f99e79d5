// Part of the PRDownloader replacement.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
