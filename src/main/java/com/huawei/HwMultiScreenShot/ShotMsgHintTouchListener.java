/*
 * Stops the automatic swipe through the owner's service on every motion event that reaches the
 * hint view, and returns false so the view still handles the touch itself.
 */
package com.huawei.HwMultiScreenShot;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.screenshot.utils.ScreenshotLog;

public final class ShotMsgHintTouchListener implements View.OnTouchListener {
    public final ServiceHandle owner;

    public ShotMsgHintTouchListener(final ServiceHandle owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        final ServiceHandle holder = owner;
        ScreenshotLog.info("ShotMsgHint", "ShotMsgHint touched and stop scroll.");
        holder.service.stopSwipe();
        return false;
    }
}
