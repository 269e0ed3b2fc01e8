/*
 * Drives the vertical split of the snapshot across three rects in one list: rects[0] is the
 * reference rect and rects[1] and rects[2] are the two halves. A state of 0, 1 or 2 selects a
 * rect. Each move converts its start and end rects with SnapshotView.mapRect relative to rects[0],
 * then runs a 300 ms 0-to-1 ValueAnimator. That animator feeds its own listener type,
 * FullScreenUpdateListener2, TopUpdateListener or BottomUpdateListener, with both mapped rects. If
 * fewer than three rects are present, getRect returns null and the moves only log.
 */
package com.android.systemui.screenshot.view;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.systemui.screenshot.util.ScreenshotLog;

import java.util.List;

// Vertical animate top, bottom
class TopBottomRectAnimator extends BaseRectAnimator {

    /**
     * The mapping target for every SnapshotView.mapRect call in this class.
     */
    final SnapshotView view;

    TopBottomRectAnimator(SnapshotView view, List<Rect> rects) {
        super(rects);
        this.view = view;
    }

    @Override
    public Rect getRect(int position) {
        // With fewer than three rects, null is returned rather than indexing past the end of the
        // list.
        if (this.rects.size() < 3) {
            return null;
        }
        // Position 0 maps to no rect; 1 selects rects[1], and any other number selects rects[2].
        if (position == 0) {
            return null;
        } else if (position == 1) {
            return this.rects.get(1);
        }

        return this.rects.get(2);
    }

    @Override
    public void moveFullScreen(int projectState) {
        // State 0 would otherwise pick rects[2] in the ternary and animate needlessly, so it exits
        // here.
        if (projectState == 0) {
            return;
        }
        if (rects.size() < 3) {
            ScreenshotLog.warnArgs("SnapshotView", "Vertical startMoveAnimaFullScreen return, rect size ",
                    rects.size());
            return;
        }
        Rect initRect = rects.get(0);
        // The start is rects[0] mapped onto itself; the end is rects[1] when the state is 1 and
        // rects[2] for every other nonzero state.
        RectF fromRectF = SnapshotView.mapRect(view, initRect, initRect);
        RectF toRectF = SnapshotView
                .mapRect(view, initRect,
                        projectState == 1
                                ? rects.get(1) : rects.get(2));
        // A fresh animator per call; nothing here keeps or cancels an earlier one.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300L);
        animator.addUpdateListener(
                new FullScreenUpdateListener2(this, fromRectF, toRectF));
        animator.start();
    }


    @Override
    public void moveMidButton(int oldProjectState) {
        // An old state of 1 would animate rects[1] to rects[2], so this call does nothing for it.
        if (oldProjectState == 1) {
            return;
        }
        if (rects.size() < 3) {
            ScreenshotLog.warnArgs("SnapshotView", "Vertical startMoveAnimaTop return, rect size ",
                    rects.size());
            return;
        }
        Rect initRect = rects.get(0);
        RectF fromRectF = SnapshotView.mapRect(view, initRect, rects.get(1));
        // For example, an old state of 0 ends at the reference rect rects[0], while an old state
        // of 2 ends at rects[2].
        RectF toRectF = oldProjectState == 0
                ? SnapshotView.mapRect(view, initRect, initRect)
                : SnapshotView.mapRect(view, initRect, rects.get(2));
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300L);
        animator.addUpdateListener(new TopUpdateListener(this, fromRectF, toRectF));
        animator.start();
    }

    @Override
    public void moveInner(int oldProjectState) {
        // With old state 2, the animation would run from rects[2] to rects[2], so it is skipped.
        if (oldProjectState == 2) {
            return;
        }
        if (rects.size() < 3) {
            ScreenshotLog.warnArgs("SnapshotView", "Vertical startMoveAnimaBottom return, rect size ",
                    rects.size());
            return;
        }
        Rect initRect = rects.get(0);
        // The start is always rects[2]; the end is rects[0] for old state 0 and rects[1]
        // otherwise.
        RectF fromRectF = SnapshotView.mapRect(view, initRect, rects.get(2));
        RectF toRectF =
                oldProjectState == 0
                        ? SnapshotView.mapRect(view, initRect, initRect)
                        : SnapshotView.mapRect(view, initRect, rects.get(1));
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300L);
        animator.addUpdateListener(new BottomUpdateListener(this, fromRectF, toRectF));
        animator.start();
    }

}
