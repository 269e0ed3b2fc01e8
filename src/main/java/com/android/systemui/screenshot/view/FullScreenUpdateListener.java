/*
 * Animator update callback for a LeftRightRectAnimator's preview. Each frame it passes the
 * animated fraction to SnapshotView.interpolateRect, moving the owner view's clip rectangle from
 * startRect toward endRect and redrawing it.
 */
package com.android.systemui.screenshot.view;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import java.util.Objects;

public final class FullScreenUpdateListener
implements ValueAnimator.AnimatorUpdateListener {
    public final LeftRightRectAnimator owner;
    public final RectF endRect;
    public final RectF startRect;

    public FullScreenUpdateListener(LeftRightRectAnimator leftRightRectAnimator, RectF endRect, RectF startRect) {
        this.owner = leftRightRectAnimator;
        this.endRect = endRect;
        this.startRect = startRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        LeftRightRectAnimator leftRightRectAnimator = this.owner;
        RectF endRect = this.endRect;
        RectF startRect = this.startRect;
        // Checks the owner before its view field is dereferenced.
        Objects.requireNonNull(leftRightRectAnimator);
        // The end rectangle goes first and the start rectangle last, which is the order
        // interpolateRect needs for 0 to mean start and 1 to mean end.
        SnapshotView.interpolateRect(leftRightRectAnimator.view, endRect, startRect, valueAnimator.getAnimatedFraction());
    }
}
