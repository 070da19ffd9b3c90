// Stand-in for BlockCanary (the library is not served): once started, it times every message
// that the main looper dispatches and logs those that run longer than the context's threshold.
// It keeps no log files and shows no notification.
package com.github.moduth.blockcanary;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

public final class BlockCanary {
    private static final String TAG = "BlockCanary";
    private static BlockCanary sInstance;

    private final BlockCanaryContext blockContext;
    private boolean started;

    private BlockCanary(BlockCanaryContext blockContext) {
        this.blockContext = blockContext;
    }

    public static synchronized BlockCanary install(Context context, BlockCanaryContext blockCanaryContext) {
        sInstance = new BlockCanary(blockCanaryContext);
        return sInstance;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        final int threshold = blockContext.getConfigBlockThreshold();
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private long startTime = -1;

            @Override
            public void println(String line) {
                if (line == null) {
                    return;
                }
                if (line.startsWith(">>>>>")) {
                    startTime = SystemClock.uptimeMillis();
                } else if (line.startsWith("<<<<<") && startTime >= 0) {
                    long took = SystemClock.uptimeMillis() - startTime;
                    startTime = -1;
                    if (took > threshold) {
                        Log.w(TAG, "main thread blocked " + took + " ms: " + line);
                    }
                }
            }
        });
    }
}
