// Part of the mobile-ffmpeg replacement: called on the main thread when an execution ends; a
// returnCode of 0 is success.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
