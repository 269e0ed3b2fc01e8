/*
 * Captures the windowing state of the current top activity. loadTopActivityState reads the
 * activity bundle once and stores the multi-window, magic-window and scale values on the given
 * instance. It also writes the activity bounds, after ScreenConfig scaling, into the shared
 * ScreenConfig clip rect. The static accessors only read back what that call stored, so call it
 * first; until then, or if the bundle is null, a fresh instance reports false and a ratio of 1.0.
 */
package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.screenshot.ScreenshotApplication;
import com.huawei.screenshot.common.helper.ScreenshotUtils;
import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.ScreenshotLog;

class WindowStateLoader {
    private boolean inMagicWindow;
    private boolean inMultiWindow;
    private boolean windowScaleEnable;
    private float windowScaleRatio;

    WindowStateLoader() {
        this.inMultiWindow = false;
        this.inMagicWindow = false;
        this.windowScaleEnable = false;
        this.windowScaleRatio = 1.0f;
    }

    static void loadTopActivityState(WindowStateLoader windowStateLoader) {
        Bundle topActivity = ActivityManagerEx.getTopActivity();
        // With no bundle nothing changes: the fields keep their previous values and the clip rect
        // is left as it was.
        if (topActivity == null) {
            ScreenshotLog.error("ScreenShotData", "getTopActivity error");
            return;
        }
        windowStateLoader.inMultiWindow = ScreenshotUtils.getSafeBoolean(topActivity, "inMultiWindowMode", false);
        windowStateLoader.inMagicWindow = ScreenshotUtils.getSafeBoolean(topActivity, "inMagicWindowMode", false);
        // Scale values are read only inside a multi or magic window; otherwise they keep their
        // earlier values, which are false and 1.0 on a fresh instance.
        if (windowStateLoader.inMultiWindow || windowStateLoader.inMagicWindow) {
            windowStateLoader.windowScaleEnable = topActivity.getBoolean("windowScaleEnable");
            windowStateLoader.windowScaleRatio = topActivity.getFloat("windowScaleRatio", 1.0f);
        }
        Rect rect = (Rect) ScreenshotUtils.getSafeParcelable(topActivity, "bounds");
        if (rect != null) {
            ScreenConfig config = ScreenConfig.getInstance(false);
            rect = config.getScaledRect(rect);
            // Copies into the existing clip rect object, so anyone holding that rect sees the new
            // bounds.
            config.getClipRect().set(rect);
            ScreenshotLog.infoFormat("ScreenShotData", " rect:", rect);
        }
        Parcelable activityInfo = ScreenshotUtils.getSafeParcelable(topActivity, "activityInfo");
        if (activityInfo != null) {
            ScreenshotLog.infoFormat("ScreenShotData", " info:", activityInfo);
        }
        ScreenshotLog.info("ScreenShotData", "isInMultiWin:" + windowStateLoader.inMultiWindow + " inMagicWindowMode:" + windowStateLoader.inMagicWindow);
        Context context = ScreenshotApplication.getAppContext();
        // Both reports can fire for one activity, and rect is null here when the bundle had no
        // bounds.
        if (windowStateLoader.inMagicWindow) {
            BigDataReporter.reportScrollshotBounds(context, 47, rect);
        }
        if (windowStateLoader.inMultiWindow) {
            BigDataReporter.reportScrollshotBounds(context, 49, rect);
        }
    }

    static boolean isInMultiWindow(WindowStateLoader windowStateLoader) {
        return windowStateLoader.inMultiWindow;
    }

    static boolean isInMagicWindow(WindowStateLoader windowStateLoader) {
        return windowStateLoader.inMagicWindow;
    }

    static boolean isWindowScaleEnable(WindowStateLoader windowStateLoader) {
        return windowStateLoader.windowScaleEnable;
    }

    static float getWindowScaleRatio(WindowStateLoader windowStateLoader) {
        return windowStateLoader.windowScaleRatio;
    }
}
