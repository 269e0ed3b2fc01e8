/*
 * No-op ScreenshotCallback that DependencyFactory returns when a ScreenshotCallback is requested.
 */
package com.android.systemui.screenshot.dependency;

import android.content.Context;

public class DefaultScreenshotCallback extends ScreenshotCallback {
    @Override
    public void onScreenshot(Context context) {
        return;
    }
}
