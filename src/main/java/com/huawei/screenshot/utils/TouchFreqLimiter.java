package com.huawei.screenshot.utils;

import android.view.MotionEvent;

public class TouchFreqLimiter {
    /**
     * Shared by all callers. It starts at 0, so the first touch down is never throttled.
     */
    private static long lastTouchUpTime = 0;

    // A touch down within 650 ms of the last recorded touch up is reported as too frequent.
    public static boolean isTouchTooFrequent(MotionEvent motionEvent, boolean recordTouchUp, String caller) {
        // A cancel records its time like an up. Any other action returns false.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (System.currentTimeMillis() - lastTouchUpTime < 650) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ScreenshotLog.info("TouchFreqLimitUtils", "isRecordTouchUpTimestamp:" + recordTouchUp + ", " + caller);
                if (recordTouchUp) {
                    lastTouchUpTime = System.currentTimeMillis();
                    break;
                }
                break;
        }
        return false;
    }
}
