// Part of the PRDownloader replacement.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
