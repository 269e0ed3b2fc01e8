package com.android.systemui.screenshot;

import android.view.ViewTreeObserver;

/**
 * Once the dismissed thumbnail window is detached, the screenshot counts as finished.
 */
final class ViewTreeAttachListener implements ViewTreeObserver.OnWindowAttachListener {
    private final ScreenshotHandler owner;

    ViewTreeAttachListener(ScreenshotHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onWindowAttached() {
    }

    @Override
    public void onWindowDetached() {
        GlobalScreenshot.sIsTaking = false;
        GlobalScreenshot.sIsFinished = true;
        owner.mScreenshot.mScreenshotLayout.getViewTreeObserver().removeOnWindowAttachListener(this);
    }
}
