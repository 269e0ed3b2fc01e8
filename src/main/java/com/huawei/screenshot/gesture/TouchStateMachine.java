/*
 * Turns raw touch actions into a pressed or released flag and reports only its changes. The first
 * ACTION_DOWN calls onTouchStart with that event's position. The next up, cancel or second-finger
 * down calls onTouchEnd once. The listener must be a TouchAdapter, because updateTouchState casts
 * it to reach the handler's callback.
 */
package com.huawei.screenshot.gesture;

import android.view.MotionEvent;

public class TouchStateMachine {
    private TouchEventListener listener;
    private boolean pressed;

    public TouchStateMachine(TouchEventListener eventListener) {
        this.listener = eventListener;
    }

    public void handleTouch(MotionEvent event) {
        if (event == null) {
            return;
        }

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            updateTouchState(true, event);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_POINTER_DOWN) {
            updateTouchState(false, event);
        }
    }

    private void updateTouchState(boolean newState, MotionEvent event) {
        if (newState == pressed) {
            return;
        }
        pressed = newState;

        TouchAdapter adapter = (TouchAdapter) listener;
        if (newState) {
            adapter.handler.callback.onTouchStart(event.getX(), event.getY());
        } else {
            adapter.handler.callback.onTouchEnd();
        }
    }
}
