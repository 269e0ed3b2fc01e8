package com.android.systemui.screenshot;

import android.graphics.Bitmap;

/**
 * Keeps a screenshot when its thumbnail goes away.
 */
interface ScreenshotSaver {
    void saveScreenshot(Bitmap bitmap);
}
