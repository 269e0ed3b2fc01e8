package com.android.systemui.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;

/**
 * End of the long-press pulse on the thumbnail: the drag of the screenshot starts.
 */
final class ScrollShotController extends AnimatorListenerAdapter {
    private final DragTouchListener listener;
    private final View view;
    private final MotionEvent event;

    ScrollShotController(DragTouchListener listener, View view, MotionEvent event) {
        this.listener = listener;
        this.view = view;
        this.event = MotionEvent.obtain(event);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.screenshot.mIsAnimating = false;
        DragTouchListener.syncCropRects(listener);
        DragTouchListener.startDrag(listener, view, event, listener.dragStarted);
    }
}
