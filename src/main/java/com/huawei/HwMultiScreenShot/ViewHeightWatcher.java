package com.huawei.HwMultiScreenShot;

import android.view.ViewTreeObserver;

import com.huawei.screenshot.utils.ScreenshotLog;

import com.huawei.screenshot.utils.LogBuilder;

/**
 * Records the hint container's first positive measured height into shared screenshot data, then
 * unregisters itself so later frames are not intercepted.
 */
class ViewHeightWatcher implements ViewTreeObserver.OnPreDrawListener {
    final ScrollMsgHintView hintView;

    ViewHeightWatcher(ScrollMsgHintView hintView) {
        this.hintView = hintView;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public boolean onPreDraw() {
        if (this.hintView.container == null) {
            return false;
        }
        ScreenshotLog.info("ShotMsgHint", LogBuilder.begin("onPreDraw mViewContainer.height = ").append(this.hintView.container.getMeasuredHeight()).toString());
        // Returning false cancels this frame's draw, which keeps happening until layout gives a
        // positive height.
        if (this.hintView.container.getMeasuredHeight() <= 0) {
            return false;
        }
        // The height is stored through setRetryCount; the hint view constructor resets this same
        // field to 0.
        ScreenConfig.getInstance(false).setRetryCount(this.hintView.container.getMeasuredHeight());
        this.hintView.container.getViewTreeObserver().removeOnPreDrawListener(this.hintView.preDrawListener);
        return true;
    }
}
