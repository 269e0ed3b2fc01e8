/*
 * Callback contract for gesture events: taps, presses, scrolls, flings and pinch scaling report
 * view coordinates, while touch start, touch end and scale end mark gesture boundaries.
 */
package com.huawei.screenshot.gesture;

import android.view.MotionEvent;

public interface GestureCallback {
    void onLongPress(MotionEvent event);

    boolean onScaleBegin(float x, float y);

    boolean onScale(float x, float y, float factor);

    boolean onFling(float x, float y, float velocityX, float velocityY);

    boolean onScroll(float distanceX, float distanceY);

    boolean onShowPress(float x, float y);

    boolean onSingleTapConfirmed(float x, float y);

    boolean onDown(float x, float y);

    void onTouchStart(float x, float y);

    void onTouchEnd();

    void onScaleEnd();
}
