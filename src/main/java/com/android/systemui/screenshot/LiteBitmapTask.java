package com.android.systemui.screenshot;

import android.graphics.Bitmap;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotTask;

/**
 * Copies the screenshot at a quarter of its size and has the detection service look at it.
 */
final class LiteBitmapTask extends ScreenshotTask {
    private final GlobalScreenshot2 owner;

    LiteBitmapTask(GlobalScreenshot2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean canRun() {
        Bitmap screen = owner.mScreenBitmap;
        if (screen == null || screen.isRecycled()) {
            ScreenshotLog.warn("GlobalScreenshot", "LiteBitmapTask no screenshot");
            return false;
        }
        Bitmap lite = Bitmap.createScaledBitmap(screen, Math.max(1, screen.getWidth() / 4),
                Math.max(1, screen.getHeight() / 4), true);
        owner.mPreviewData = lite;
        owner.mPreviewKey = String.valueOf(GlobalScreenshot.sTakeTime);
        ScreenshotPreview.getInstance().detectScreen(owner.mContext, lite, SkillDetectLogger.INSTANCE);
        return false;
    }
}
