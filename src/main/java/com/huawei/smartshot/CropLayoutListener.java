/*
 * Watches every global layout of the activity's content view. When the view's size changes, or the
 * display turns to a different landscape rotation, it redraws the crop rectangle and hides the
 * system UI again. It then records the new size and rotation as the baseline for the next layout.
 */
package com.huawei.smartshot;

import android.view.Surface;
import android.view.ViewTreeObserver;

import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * OnGlobalLayoutListener.
 */
class CropLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CropActivity activity;

    CropLayoutListener(CropActivity cropActivity) {
        activity = cropActivity;
    }

    @Override
    public void onGlobalLayout() {
        int contentViewWidth = activity.contentView.getWidth();
        int contentViewHeight = activity.contentView.getHeight();
        // The first layout with a size only seeds the baseline, so it never counts as a change.
        if (activity.previousWidth == 0 || activity.previousHeight == 0) {
            activity.previousWidth = contentViewWidth;
            activity.previousHeight = contentViewHeight;
        }

        boolean rotationChanged = false;
        int rotation = DisplayUtils.getDisplayRotation(activity);
        // Only a switch into 90 or 270 counts on its own; a return to 0 or 180 is caught only
        // through the size check below. Example: turning from 90 to 270 keeps the same width and
        // height but still triggers a refresh.
        if ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
            (rotation != activity.mCurrentRotation)) {
            rotationChanged = true;
        }

        if (activity.previousWidth != contentViewWidth || activity.previousHeight != contentViewHeight ||
            rotationChanged) {
            activity.refreshDrawRect();
            activity.hideSystemUi();
            activity.previousWidth = contentViewWidth;
            activity.previousHeight = contentViewHeight;
            activity.mCurrentRotation = rotation;
            ScreenshotLog.info("CropActivity", " orientation or navigation bar has changed");
        }
    }
}
