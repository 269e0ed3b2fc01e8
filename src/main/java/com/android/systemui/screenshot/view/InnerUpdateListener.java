/*
 * Update callback created by MagicWindow.moveInner. There startRect is the mapped full frame and
 * endRect the mapped inner region, so the animation shrinks the preview's clip rectangle onto the
 * region.
 */
package com.android.systemui.screenshot.view;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import java.util.Objects;

public final class InnerUpdateListener
implements ValueAnimator.AnimatorUpdateListener {
    public final MagicWindow owner;
    public final RectF endRect;
    public final RectF startRect;

    public InnerUpdateListener(MagicWindow magicWindow, RectF endRect, RectF startRect) {
        this.owner = magicWindow;
        this.endRect = endRect;
        this.startRect = startRect;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        MagicWindow magicWindow = this.owner;
        RectF endRect = this.endRect;
        RectF startRect = this.startRect;
        Objects.requireNonNull(magicWindow);
        // At fraction 1 the clip equals endRect exactly, which leaves the preview on the region
        // when the animator ends.
        SnapshotView.interpolateRect(magicWindow.view, endRect, startRect, valueAnimator.getAnimatedFraction());
    }
}
