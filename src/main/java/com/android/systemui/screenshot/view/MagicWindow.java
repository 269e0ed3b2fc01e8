/*
 * Animates the preview's clip rectangle between a full frame and one region inside it. rects[0] is
 * the reference frame and rects[1] the region in that frame's coordinates; both are mapped into
 * view coordinates through SnapshotView.mapRect. moveInner shrinks the clip from the whole frame
 * to the region, and moveFullScreen grows it back, each with a new 300 ms ValueAnimator. Both
 * moves and getRect need at least two rects, and the mid-button move only logs.
 */
package com.android.systemui.screenshot.view;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.systemui.screenshot.util.ScreenshotLog;

import java.util.List;

class MagicWindow extends BaseRectAnimator {
    final SnapshotView view;

    MagicWindow(SnapshotView view, List list) {
        super(list);
        this.view = view;
    }

    @Override
    public Rect getRect(int i) {
        // Below two rects there is no region yet, so the answer is null.
        if (this.rects.size() < 2) {
            return null;
        }
        if (i == 0) {
            return null;
        }
        // For any index other than 0 this returns the stored region object itself, not a copy.
        return (Rect) this.rects.get(1);
    }

    @Override
    public void moveInner(int i) {
        // This move refuses index 2 and moveFullScreen refuses index 0. The warning reports the
        // list size even when the index caused the refusal.
        if (i == 2 || this.rects.size() < 2) {
            ScreenshotLog.warnArgs("SnapshotView.MagicWindow", "MagicWindow startMoveAnimaInner return, rect size ", this.rects.size());
            return;
        }
        // The casts require the list passed to the constructor to hold Rect objects.
        Rect rect = (Rect) this.rects.get(0);
        RectF endRect = SnapshotView.mapRect(this.view, rect, (Rect) this.rects.get(1));
        RectF startRect = SnapshotView.mapRect(this.view, rect, rect);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300L);
        animator.addUpdateListener(new InnerUpdateListener(this, endRect, startRect));
        animator.start();
    }

    @Override
    public void moveMidButton(int i) {
        ScreenshotLog.info("SnapshotView.MagicWindow", "startMoveAnimaMidButton empty method");
    }

    @Override
    public void moveFullScreen(int i) {
        if (i == 0 || this.rects.size() < 2) {
            ScreenshotLog.warnArgs("SnapshotView.MagicWindow", "MagicWindow startMoveAnimaFullScreen return, rect size ", this.rects.size());
            return;
        }
        Rect rect = (Rect) this.rects.get(0);
        RectF endRect = SnapshotView.mapRect(this.view, rect, rect);
        RectF startRect = SnapshotView.mapRect(this.view, rect, (Rect) this.rects.get(1));
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300L);
        animator.addUpdateListener(new FullScreenUpdateListener3(this, endRect, startRect));
        animator.start();
    }
}
