package com.android.systemui.screenshot;

import android.view.ViewTreeObserver;

/**
 * Starts the thumbnail's dismiss timer when its window is attached and stops it when detached.
 */
final class ScreenshotLayoutAttachListener implements ViewTreeObserver.OnWindowAttachListener {
    private final GlobalScreenshot2 owner;

    ScreenshotLayoutAttachListener(GlobalScreenshot2 owner) {
        this.owner = owner;
    }

    @Override
    public void onWindowAttached() {
        owner.mHandler.removeMessages(8);
        owner.mHandler.sendEmptyMessageDelayed(8, owner.mDismissDelay);
    }

    @Override
    public void onWindowDetached() {
        owner.mHandler.removeMessages(8);
        owner.mScreenshotLayout.getViewTreeObserver().removeOnWindowAttachListener(this);
    }
}
