/*
 * Animates the snapshot between three rects that share one list, where index 0 is the reference
 * rect and indices 1 and 2 are the two alternative targets. A state value of 0, 1 or 2 selects
 * among them. Each move method maps a from rect and a to rect through SnapshotView.mapRect against
 * rects[0]. It then runs a 300 ms ValueAnimator from 0 to 1 and hands both rects to a
 * direction-specific update listener, which receives every frame. With fewer than three rects,
 * every method does nothing except return null or log a warning.
 */
package com.android.systemui.screenshot.view;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.systemui.screenshot.util.ScreenshotLog;

import java.util.List;

// Animates between the full screen, left and right rects
class LeftRightRectAnimator extends BaseRectAnimator {

    /**
     * Passed to every mapRect call as the view the rects are mapped into.
     */
    final SnapshotView view;

    LeftRightRectAnimator(SnapshotView view, List<Rect> rects) {
        super(rects);
        this.view = view;
    }

    @Override
    public Rect getRect(int position) {
        // Guards against IndexOutOfBoundsException: a list with 0, 1 or 2 rects yields null
        // instead of throwing.
        if (this.rects.size() < 3) {
            return null;
        }
        // Position 0 has no separate rect, 1 gives rects[1], and every other value, including
        // negatives or 3 and above, falls through to rects[2].
        if (position == 0) {
            return null;
        } else if (position == 1) {
            return this.rects.get(1);
        }
        return this.rects.get(2);
    }

    @Override
    public void moveFullScreen(int projectState) {
        // Without this guard, state 0 would reach the ternary below and animate toward rects[2].
        if (projectState == 0) {
            return;
        }
        if (rects.size() < 3) {
            ScreenshotLog.warnArgs("SnapshotView", "Vertical startMoveAnimaFullScreen return, rect size ",
                    rects.size());
            return;
        }
        Rect initRect = rects.get(0);
        // The from rect is rects[0] mapped against itself, so the animation always starts from the
        // reference rect.
        RectF fromRectF = SnapshotView.mapRect(view, initRect, initRect);
        RectF toRectF = SnapshotView.mapRect(view, initRect,
                projectState == 1
                        ? rects.get(1) : rects.get(2));
        // Each run creates a new animator, so overlapping calls run side by side and are not
        // cancelled.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300L);
        animator.addUpdateListener(
                new FullScreenUpdateListener(this, fromRectF, toRectF));
        animator.start();
    }


    @Override
    public void moveMidButton(int oldProjectState) {
        // With an old state of 1, the ternary below would animate from rects[1] to rects[2], so
        // this case is skipped.
        if (oldProjectState == 1) {
            return;
        }
        if (rects.size() < 3) {
            ScreenshotLog.warnArgs("SnapshotView", "Vertical startMoveAnimaLeft return, rect size ",
                    rects.size());
            return;
        }
        Rect initRect = rects.get(0);
        RectF fromRectF = SnapshotView.mapRect(view, initRect, rects.get(1));
        // Old state 0 returns to rects[0], and any other old state, for example 2, goes to
        // rects[2].
        RectF toRectF = oldProjectState == 0
                ? SnapshotView.mapRect(view, initRect, initRect)
                : SnapshotView.mapRect(view, initRect, rects.get(2));
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300L);
        animator.addUpdateListener(new LeftUpdateListener(this, fromRectF, toRectF));
        animator.start();
    }

    @Override
    public void moveInner(int oldProjectState) {
        // An old state of 2 would start and end on rects[2] through the else branch of the
        // ternary, so it returns early.
        if (oldProjectState == 2) {
            return;
        }
        if (rects.size() < 3) {
            ScreenshotLog.warnArgs("SnapshotView", "Vertical startMoveAnimaRight return, rect size ",
                    rects.size());
            return;
        }
        Rect initRect = rects.get(0);
        // Unlike moveMidButton, the start is rects[2], and old state 1 moves toward rects[1].
        RectF fromRectF = SnapshotView.mapRect(view, initRect, rects.get(2));
        RectF toRectF =
                oldProjectState == 0
                        ? SnapshotView.mapRect(view, initRect, initRect)
                        : SnapshotView.mapRect(view, initRect, rects.get(1));
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300L);
        animator.addUpdateListener(new RightUpdateListener(this, fromRectF, toRectF));
        animator.start();
    }

}
