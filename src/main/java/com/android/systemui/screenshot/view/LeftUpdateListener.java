/*
 * Animator update callback for a LeftRightRectAnimator. On each frame it places the owner view's
 * clip rectangle between startRect and endRect according to the animated fraction, through
 * SnapshotView.interpolateRect.
 */
package com.android.systemui.screenshot.view;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import java.util.Objects;

public final class LeftUpdateListener
implements ValueAnimator.AnimatorUpdateListener {
    public final LeftRightRectAnimator owner;
    public final RectF endRect;
    public final RectF startRect;

    public LeftUpdateListener(LeftRightRectAnimator leftRightRectAnimator, RectF endRect, RectF startRect) {
        this.owner = leftRightRectAnimator;
        this.endRect = endRect;
        this.startRect = startRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        LeftRightRectAnimator leftRightRectAnimator = this.owner;
        RectF endRect = this.endRect;
        RectF startRect = this.startRect;
        // Fails fast with NullPointerException when the owner is missing.
        Objects.requireNonNull(leftRightRectAnimator);
        // interpolateRect computes last plus (from minus last) times fraction for each edge, so
        // startRect is the origin here.
        SnapshotView.interpolateRect(leftRightRectAnimator.view, endRect, startRect, valueAnimator.getAnimatedFraction());
    }
}
