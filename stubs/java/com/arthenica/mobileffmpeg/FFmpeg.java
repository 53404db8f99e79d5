// Replacement for the mobile-ffmpeg Android library, which isn't served here: it hands the
// arguments to the ffmpeg binary of the machine and reports its exit code on the main thread.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {

    private static final AtomicLong lastExecutionId = new AtomicLong();
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();

    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = lastExecutionId.incrementAndGet();
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int returnCode;
                try {
                    List<String> command = new ArrayList<>();
                    command.add("ffmpeg");
                    command.addAll(Arrays.asList(arguments));
                    Process process = new ProcessBuilder(command).redirectErrorStream(true)
                            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                    running.put(executionId, process);
                    returnCode = process.waitFor();
                } catch (IOException | InterruptedException e) {
                    // A missing ffmpeg binary or an interrupted wait is reported as 1.
                    returnCode = 1;
                } finally {
                    running.remove(executionId);
                }
                final int code = returnCode;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, code);
                    }
                });
            }
        }).start();
        return executionId;
    }

    public static void cancel(long executionId) {
        // A cancel before the process is registered, or after it ends, does nothing; a killed
        // process reports its own exit status, not mobile-ffmpeg's cancel code 255.
        Process process = running.get(executionId);
        if (process != null) {
            process.destroy();
        }
    }
}
