package com.android.systemui.screenshot;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import com.android.systemui.screenshot.util.ScreenshotLog;

/**
 * Moves the thumbnail window along one axis ("x" or "y") from start to end as the animator runs.
 */
final class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final DragTouchListener listener;
    private final int start;
    private final int end;
    private final String axis;
    private final WindowManager.LayoutParams layoutParams;

    SlideUpdateListener(DragTouchListener listener, ValueAnimator animator, int start, int end, String axis,
            WindowManager.LayoutParams layoutParams) {
        this.listener = listener;
        this.start = start;
        this.end = end;
        this.axis = axis;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int position = (int) (start + (end - start) * animation.getAnimatedFraction());
        if ("x".equals(axis)) {
            layoutParams.x = position;
        } else {
            layoutParams.y = position;
        }
        GlobalScreenshot2 screenshot = listener.screenshot;
        if (screenshot.mScreenshotLayout.isAttachedToWindow()) {
            try {
                screenshot.mWindowManager.updateViewLayout(screenshot.mScreenshotLayout, layoutParams);
            } catch (IllegalArgumentException e) {
                ScreenshotLog.warn("HwGlobalScreenshot", "slide update " + e.getMessage());
            }
        }
    }
}
