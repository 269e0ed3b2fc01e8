package com.android.systemui.screenshot;

/**
 * Run when the editor takes over the screenshot: the thumbnail window goes.
 */
final class EditorCallback implements Runnable {
    private final GlobalScreenshot2 owner;

    EditorCallback(GlobalScreenshot2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mHandler.removeMessages(8);
        owner.removeView(owner.mScreenshotLayout, 1);
    }
}
