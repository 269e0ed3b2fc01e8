/*
 * Moves the overlay window horizontally on each frame of the slide-out. Each frame sets the
 * window's x between two fixed positions from the animated fraction and applies the new params
 * through FloatManager.
 */
package com.huawei.smartshot.floatmode;

import android.animation.ValueAnimator;

import com.huawei.screenshot.utils.ScreenshotLog;

class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatView floatView;

    final int startPos;

    final int endPos;

    final ValueAnimator animator;

    TranslationUpdateListener(FloatView floatView, int startPos, int endPos, ValueAnimator animator) {
        this.floatView = floatView;
        this.startPos = startPos;
        this.endPos = endPos;
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Once the window has been removed, for example by the fallback timer, the animation is
        // cancelled so later frames do not update a detached view.
        if (!floatView.mRootView.isAttachedToWindow()) {
            ScreenshotLog.warn(FloatView.TAG, "FloatView not AttachedToWindow, Animation cancel");
            animator.cancel();
            return;
        }

        // Animated fraction, 0 when it is not available
        float current = 0.0f;
        if (animation != null) {
            Object animatedValue = animation.getAnimatedValue();
            if (animatedValue instanceof Float) {
                current = (Float) animatedValue;
            }
        }
        // The fraction is already eased by the interpolator. For example, startPos 40, endPos -304
        // and fraction 0.5 give 40 + (-344 × 0.5) = -132.
        floatView.mParams.x = (int) (startPos + (endPos - startPos) * current);
        floatView.mFloatManager.updateView(floatView.mRootView, floatView.mParams);
    }
}
