/*
 * Gives hot-area views pressed feedback and click handling from raw touches. On each event the
 * view's bounds on screen are rebuilt and compared with the raw finger position.
 */
package com.huawei.smartshot;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * touch listener of {@link CropActivity}.
 */
class CropTouchListener implements View.OnTouchListener {
    final CropActivity activity;

    CropTouchListener(CropActivity cropActivity) {
        activity = cropActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == null || motionEvent == null) {
            return false;
        }

        RectF rectF = new RectF(CropActivity.DEFAULT_INT, CropActivity.DEFAULT_INT, CropActivity.DEFAULT_INT,
            CropActivity.DEFAULT_INT);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        rectF.left = locations[0];
        rectF.top = locations[1];
        rectF.right = locations[0] + view.getWidth();
        rectF.bottom = locations[1] + view.getHeight();
        // Raw coordinates are relative to the screen, which is why the bounds come from
        // getLocationOnScreen and not from the view's own coordinates.
        boolean inside = rectF.contains(motionEvent.getRawX(), motionEvent.getRawY());

        // A click fires only when the finger is lifted inside the view; sliding off and lifting
        // clears the pressed state without a click. Cancel only clears that state, and every other
        // action sets it by whether the finger is inside.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            CropActivity.setHotAreaPressed(activity, view, false);
            if (inside) {
                CropActivity.onHotAreaClick(activity, view.getId());
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            CropActivity.setHotAreaPressed(activity, view, false);
        } else {
            if (inside) {
                CropActivity.setHotAreaPressed(activity, view, true);
            } else {
                CropActivity.setHotAreaPressed(activity, view, false);
            }
        }
        // Every event is consumed, so the listener keeps receiving the rest of the gesture.
        return true;
    }
}
