/*
 * Update callback that steps a TopBottomRectAnimator's preview clip rectangle toward endRect. Each
 * frame's animated fraction goes to SnapshotView.interpolateRect, which places the clip between
 * startRect and endRect and invalidates the view.
 */
package com.android.systemui.screenshot.view;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import java.util.Objects;

public final class FullScreenUpdateListener2
implements ValueAnimator.AnimatorUpdateListener {
    public final TopBottomRectAnimator owner;
    public final RectF endRect;
    public final RectF startRect;

    public FullScreenUpdateListener2(TopBottomRectAnimator topBottomRectAnimator, RectF endRect, RectF startRect) {
        this.owner = topBottomRectAnimator;
        this.endRect = endRect;
        this.startRect = startRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        TopBottomRectAnimator topBottomRectAnimator = this.owner;
        RectF endRect = this.endRect;
        RectF startRect = this.startRect;
        Objects.requireNonNull(topBottomRectAnimator);
        // At fraction 0.5 each edge lies halfway between its start and end value.
        SnapshotView.interpolateRect(topBottomRectAnimator.view, endRect, startRect, valueAnimator.getAnimatedFraction());
    }
}
