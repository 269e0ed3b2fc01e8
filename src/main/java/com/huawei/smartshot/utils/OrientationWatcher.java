/*
 * Takes the sensor angle from OrientationEventListener, snaps it to a quarter turn stored in the
 * handler's rotation field, and calls the handler's notifyListeners when the device swings from
 * one landscape side to the other. That rotation field is state shared with NavigationBarHandler,
 * while lastRotationState remembers which landscape side was entered last. A return to 0 clears
 * it.
 */
package com.huawei.smartshot.utils;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

class OrientationWatcher extends OrientationEventListener {

    // States for the origination from the most-recent update to the device rotation
    private static final int PORTRAIT_TO_LANDSCAPE = 1;

    private static final int REVERSED_LANDSCAPE_TO_REVERSED_PORTRAIT = 2;

    /**
     * NONE marks both an unset stored rotation and no remembered landscape side. The first
     * landscape entry from NONE records the side without notifying.
     */
    private static final int NONE = -1;

    // Minimal angle distance in degrees before the rotation is updated
    private static final int ROTATION_THRESHOLD = 68;

    // The last rotation state of the device
    private int lastRotationState = NONE;


    // handler of system navigation bar
    final NavigationBarHandler handler;

    OrientationWatcher(NavigationBarHandler handler, Context context) {
        super(context);
        this.handler = handler;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        boolean hasRotation = true;
        // The stored rotation moves only when the new angle is at least 68 degrees away around the
        // circle. For example, stored 0 and angle 350 gives min(350, 10) = 10, so it stays 0.
        if (this.handler.rotation != NONE) {
            hasRotation = !((Math.min(
                    Math.abs(orientation - this.handler.rotation),
                    360 - Math.abs(orientation - this.handler.rotation))
                    < ROTATION_THRESHOLD));
        }

        // Snaps to the nearest quarter turn: angle 100 gives (145 / 90) * 90 = 90, and angle 330
        // gives 360 % 360 = 0.
        this.handler.rotation =
                hasRotation ? ((((orientation + 45) / 90) * 90) % 360) : this.handler.rotation;

        // Notify the listeners when the device turns between the two landscape orientations.
        switch (this.handler.rotation) {
            case 0:
                if (this.lastRotationState == PORTRAIT_TO_LANDSCAPE
                        || (this.lastRotationState == REVERSED_LANDSCAPE_TO_REVERSED_PORTRAIT
                        && getDisplayRotation(this.handler.context) == Surface.ROTATION_0)) {
                    this.lastRotationState = NONE;
                }

                break;
            case 90:
                if (this.lastRotationState == REVERSED_LANDSCAPE_TO_REVERSED_PORTRAIT
                        || this.lastRotationState == NONE) {
                    // Sensor angle 90 is paired with display rotation 270, and 270 with 90 below.
                    // When the display rotation does not match, the state is left unchanged.
                    if (getDisplayRotation(this.handler.context)
                            == Surface.ROTATION_270) {
                        if (this.lastRotationState != NONE) {
                            this.handler.notifyListeners();
                        }

                        this.lastRotationState = PORTRAIT_TO_LANDSCAPE;
                        return;
                    }
                }
                break;
            case 270:
                if (this.lastRotationState == PORTRAIT_TO_LANDSCAPE
                        || this.lastRotationState == NONE) {
                    if (getDisplayRotation(this.handler.context) == Surface.ROTATION_90) {
                        if (this.lastRotationState != NONE) {
                            this.handler.notifyListeners();
                        }

                        this.lastRotationState = REVERSED_LANDSCAPE_TO_REVERSED_PORTRAIT;
                    }
                }
                break;

            default:
                break;
        }

        return;
    }

    private int getDisplayRotation(Context context) {
        // Falls back to ROTATION_0 when no context or WindowManager is available, which case 0
        // counts as upright.
        if (context == null) return Surface.ROTATION_0;
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) return Surface.ROTATION_0;
        return windowManager.getDefaultDisplay().getRotation();
    }
}
