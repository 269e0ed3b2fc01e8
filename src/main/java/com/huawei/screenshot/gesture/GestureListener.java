package com.huawei.screenshot.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands the GestureDetector's events to the handler's callback in view coordinates.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final GestureHandler handler;

    GestureListener(GestureHandler handler, GestureTag tag) {
        this.handler = handler;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return event != null && handler.callback.onDown(event.getX(), event.getY());
    }

    @Override
    public void onShowPress(MotionEvent event) {
        if (event != null) {
            handler.callback.onShowPress(event.getX(), event.getY());
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return event != null && handler.callback.onSingleTapConfirmed(event.getX(), event.getY());
    }

    @Override
    public boolean onScroll(MotionEvent first, MotionEvent current, float distanceX, float distanceY) {
        return handler.callback.onScroll(distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent first, MotionEvent current, float velocityX, float velocityY) {
        return current != null && handler.callback.onFling(current.getX(), current.getY(), velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        handler.callback.onLongPress(event);
    }
}
