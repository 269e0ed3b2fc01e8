/*
 * Animator update callback that moves a TopBottomRectAnimator's preview clip rectangle. Each frame
 * it passes the animated fraction to SnapshotView.interpolateRect, which blends startRect toward
 * endRect and invalidates the owner's view.
 */
package com.android.systemui.screenshot.view;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import java.util.Objects;

public final class TopUpdateListener
implements ValueAnimator.AnimatorUpdateListener {
    public final TopBottomRectAnimator owner;
    public final RectF endRect;
    public final RectF startRect;

    public TopUpdateListener(TopBottomRectAnimator topBottomRectAnimator, RectF endRect, RectF startRect) {
        this.owner = topBottomRectAnimator;
        this.endRect = endRect;
        this.startRect = startRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        TopBottomRectAnimator topBottomRectAnimator = this.owner;
        RectF endRect = this.endRect;
        RectF startRect = this.startRect;
        // Ensures an owner exists before its view field is read; a missing owner throws
        // NullPointerException here.
        Objects.requireNonNull(topBottomRectAnimator);
        // startRect is passed last because interpolateRect uses its last rectangle argument as the
        // value at fraction 0.
        SnapshotView.interpolateRect(topBottomRectAnimator.view, endRect, startRect, valueAnimator.getAnimatedFraction());
    }
}
