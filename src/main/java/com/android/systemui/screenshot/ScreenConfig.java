package com.android.systemui.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The thumbnail bounced back to its place: its dismiss timer starts again.
 */
final class ScreenConfig extends AnimatorListenerAdapter {
    private final DragTouchListener listener;

    ScreenConfig(DragTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        GlobalScreenshot2 screenshot = listener.screenshot;
        screenshot.mHandler.removeMessages(8);
        screenshot.mHandler.sendEmptyMessageDelayed(8, screenshot.mDismissDelay);
    }
}
