package com.android.systemui.screenshot.dependency;

import android.content.Context;

/**
 * The base onScreenshot does nothing; subclasses override it to react to a capture.
 */
public abstract class ScreenshotCallback {
    /**
     * callback when screenshot
     *
     * @param context param
     */
    public void onScreenshot(Context context) {

    }
}
