/*
 * Animator update callback for a TopBottomRectAnimator's preview. Each frame it hands the animated
 * fraction to SnapshotView.interpolateRect, which moves the owner view's clip rectangle from
 * startRect toward endRect and redraws the view.
 */
package com.android.systemui.screenshot.view;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import java.util.Objects;

public final class BottomUpdateListener
implements ValueAnimator.AnimatorUpdateListener {
    public final TopBottomRectAnimator owner;
    public final RectF endRect;
    public final RectF startRect;

    public BottomUpdateListener(TopBottomRectAnimator topBottomRectAnimator, RectF endRect, RectF startRect) {
        this.owner = topBottomRectAnimator;
        this.endRect = endRect;
        this.startRect = startRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        TopBottomRectAnimator topBottomRectAnimator = this.owner;
        RectF endRect = this.endRect;
        RectF startRect = this.startRect;
        // Fails at once with NullPointerException if no owner was supplied, before its view field
        // is read.
        Objects.requireNonNull(topBottomRectAnimator);
        // Fraction 0 gives startRect and 1 gives endRect, because interpolateRect treats its last
        // rectangle argument as the origin.
        SnapshotView.interpolateRect(topBottomRectAnimator.view, endRect, startRect, valueAnimator.getAnimatedFraction());
    }
}
