package com.android.systemui.screenshot;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drag shadow of the whole thumbnail, held where the finger touched it.
 */
final class ViewDragShadowBuilder extends View.DragShadowBuilder {
    private final View touched;
    private final MotionEvent event;

    ViewDragShadowBuilder(DragTouchListener listener, View shadow, View touched, MotionEvent event) {
        super(shadow);
        this.touched = touched;
        this.event = event;
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point touchPoint) {
        super.onProvideShadowMetrics(shadowSize, touchPoint);
        int[] location = new int[2];
        touched.getLocationOnScreen(location);
        int x = (int) event.getRawX() - location[0];
        int y = (int) event.getRawY() - location[1];
        if (x >= 0 && y >= 0 && x <= shadowSize.x && y <= shadowSize.y) {
            touchPoint.set(x, y);
        }
    }
}
