/*
 * Routes each MotionEvent to three consumers in a fixed order: a platform GestureDetector, a
 * ScaleGestureDetector and a TouchStateMachine, all created once in the constructor. The scale
 * listener and touch adapter hold this handler and reach the single GestureCallback through its
 * callback field.
 */
package com.huawei.screenshot.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureHandler {
    /**
     * Package-private so the listener classes can read it through the handler.
     */
    final GestureCallback callback;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final TouchStateMachine tapStateMachine;

    public GestureHandler(Context context, GestureCallback gestureCallback) {
        this.callback = gestureCallback;
        this.gestureDetector = new GestureDetector(context, new GestureListener(this, null),
                null, true);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this, null));
        this.tapStateMachine = new TouchStateMachine(new TouchAdapter(this, null));
    }

    public void dispatchTouchEvent(MotionEvent event) {
        this.gestureDetector.onTouchEvent(event);
        this.scaleDetector.onTouchEvent(event);
        this.tapStateMachine.handleTouch(event);
    }
}
