package com.android.systemui.screenshot;

import android.content.Context;
import android.os.SystemClock;

import com.android.systemui.screenshot.util.ScreenshotLog;

/**
 * Times a screenshot from its request to its stored picture.
 */
final class TaskTracker {
    private long beginTime;

    void begin(Context context) {
        beginTime = SystemClock.elapsedRealtime();
    }

    void finish(Context context) {
        ScreenshotLog.info("GlobalScreenshot", "screenshot done in " + (SystemClock.elapsedRealtime() - beginTime) + " ms");
    }
}
