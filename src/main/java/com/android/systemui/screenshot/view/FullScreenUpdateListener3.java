/*
 * Update callback created by MagicWindow.moveFullScreen. There startRect is the mapped inner
 * region and endRect the mapped full frame, so over 300 ms the clip rectangle grows from the
 * region back to the whole preview.
 */
package com.android.systemui.screenshot.view;

import android.animation.ValueAnimator;
import android.graphics.RectF;

import java.util.Objects;

public final class FullScreenUpdateListener3
implements ValueAnimator.AnimatorUpdateListener {
    public final MagicWindow owner;
    public final RectF endRect;
    public final RectF startRect;

    public FullScreenUpdateListener3(MagicWindow magicWindow, RectF endRect, RectF startRect) {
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
        // Every frame goes through interpolateRect, which also invalidates the view so the new
        // clip is drawn.
        SnapshotView.interpolateRect(magicWindow.view, endRect, startRect, valueAnimator.getAnimatedFraction());
    }
}
