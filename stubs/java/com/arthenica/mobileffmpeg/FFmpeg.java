// Stand-in for mobile-ffmpeg, written for this project: hands each command on to Debian's ffmpeg.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong lastId = new AtomicLong();

    // Runs ffmpeg with these arguments on a new thread; its exit code goes to callback on the main thread.
    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        long id = lastId.incrementAndGet();
        new Thread(() -> {
            List<String> command = new ArrayList<>();
            command.add("/usr/bin/ffmpeg");
            command.addAll(Arrays.asList(arguments));
            int code;
            try {
                code = new ProcessBuilder(command).redirectInput(new File("/dev/null"))
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT)
                        .start().waitFor();
            } catch (Exception e) {
                code = 1;
            }
            int returnCode = code;
            new Handler(Looper.getMainLooper()).post(() -> callback.apply(id, returnCode));
        }).start();
        return id;
    }
}
