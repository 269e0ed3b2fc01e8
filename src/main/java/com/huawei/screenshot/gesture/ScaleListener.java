/*
 * Adapts ScaleGestureDetector events to the GestureCallback of the owning handler, passing the
 * pinch focus point and, for each scale step, the factor since the last accepted step. A null
 * detector yields false, and a false result from onScaleBegin makes the detector ignore that
 * gesture.
 */
package com.huawei.screenshot.gesture;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final GestureHandler handler;

    ScaleListener(GestureHandler handler, GestureTag tag) {
        this.handler = handler;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Returning false keeps the detector measuring from the last accepted step instead of
        // resetting.
        return scaleGestureDetector != null && handler.callback.onScale(scaleGestureDetector.getFocusX(),
                scaleGestureDetector.getFocusY(), scaleGestureDetector.getScaleFactor());
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        return scaleGestureDetector != null &&
                handler.callback.onScaleBegin(scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        this.handler.callback.onScaleEnd();
    }
}
