package com.android.systemui.screenshot;

import com.android.systemui.screenshot.util.ScreenshotTask;

/**
 * Before a capture: connects the screen detection service that the captured picture goes to.
 */
final class PrepareTask extends ScreenshotTask {
    private final GlobalScreenshot2 owner;

    PrepareTask(GlobalScreenshot2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean canRun() {
        if (!ScreenshotPreview.isBound()) {
            ScreenshotPreview.getInstance().bind(new BoundMarker(owner), owner.mContext);
        }
        return false;
    }
}
