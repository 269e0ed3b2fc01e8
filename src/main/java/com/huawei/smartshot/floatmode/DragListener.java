/*
 * Shows or hides the float view's root in response to drag events on that root. While the user
 * drags the image shadow the root is hidden, and the shared FloatView handler is told what to do
 * next. A drop, or a drag that some target accepted, schedules the final removal. A rejected drag
 * shows the root again and schedules a slide-out. Both messages are posted with HIDE_VIEW_DELAY,
 * so the window stays up for a while before it goes.
 */
package com.huawei.smartshot.floatmode;

import android.view.DragEvent;
import android.view.View;

import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * Handles drag callbacks on the same root view whose long press (LongClickListener) starts the
 * drag.
 */
class DragListener implements View.OnDragListener {
    final FloatView floatView;

    DragListener(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Returning false tells the framework this view wants no more events of the current drag.
        if (view == null || event == null) {
            return false;
        }

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                ScreenshotLog.info(FloatView.TAG, "OnDragListener ACTION_DRAG_STARTED");
                // Only the content is hidden; the window stays attached, so the user sees just the
                // drag shadow. The pending hide and remove messages are cleared so the window is
                // not taken away mid-drag.
                floatView.mRootView.setVisibility(View.INVISIBLE);
                floatView.mHandler.removeMessages(FloatView.MSG_HIDE_VIEW_WITH_ANIMATION);
                floatView.mHandler.removeMessages(FloatView.MSG_REMOVE_VIEW);
                return true;
            // Returning true keeps location updates coming, although nothing is done with them.
            case DragEvent.ACTION_DRAG_LOCATION:
                return true;
            case DragEvent.ACTION_DROP:
                ScreenshotLog.info(FloatView.TAG, "OnDragListener ACTION_DROP");
                floatView.mHandler.sendEmptyMessageDelayed(FloatView.MSG_REMOVE_VIEW, FloatView.HIDE_VIEW_DELAY);
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                ScreenshotLog.info(FloatView.TAG, "OnDragListener ACTION_DRAG_ENDED");
                // getResult() is false when no drop target accepted the data; in that case the
                // thumbnail comes back and slides out after the delay.
                if (!event.getResult()) {
                    ScreenshotLog.info(FloatView.TAG, "OnDragListener ACTION_DRAG_ENDED drag not accepted.");
                    floatView.mRootView.setVisibility(View.VISIBLE);
                    floatView.mHandler
                        .sendEmptyMessageDelayed(FloatView.MSG_HIDE_VIEW_WITH_ANIMATION, FloatView.HIDE_VIEW_DELAY);
                } else {
                    ScreenshotLog.info(FloatView.TAG, "OnDragListener ACTION_DRAG_ENDED drag accepted.");
                    floatView.mHandler.sendEmptyMessageDelayed(FloatView.MSG_REMOVE_VIEW, FloatView.HIDE_VIEW_DELAY);
                }
                return true;
            case DragEvent.ACTION_DRAG_EXITED:
                ScreenshotLog.info(FloatView.TAG, "OnDragListener ACTION_DRAG_EXITED");
                return false;
            default:
                return false;
        }
    }
}
