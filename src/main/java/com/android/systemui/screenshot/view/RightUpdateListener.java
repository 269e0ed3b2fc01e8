package com.android.systemui.screenshot.view;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import java.util.Objects;

/**
 * Frame callback for the right-side move of the left/right strategy. It reshapes the owner's view
 * preview rect toward endRect as the animated fraction rises from 0 to 1.
 */
public final class RightUpdateListener
implements ValueAnimator.AnimatorUpdateListener {
    public final LeftRightRectAnimator owner;
    public final RectF endRect;
    public final RectF startRect;

    public RightUpdateListener(LeftRightRectAnimator leftRightRectAnimator, RectF endRect, RectF startRect) {
        this.owner = leftRightRectAnimator;
        this.endRect = endRect;
        this.startRect = startRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        LeftRightRectAnimator leftRightRectAnimator = this.owner;
        RectF endRect = this.endRect;
        RectF startRect = this.startRect;
        Objects.requireNonNull(leftRightRectAnimator);
        SnapshotView.interpolateRect(leftRightRectAnimator.view, endRect, startRect, valueAnimator.getAnimatedFraction());
    }
}
