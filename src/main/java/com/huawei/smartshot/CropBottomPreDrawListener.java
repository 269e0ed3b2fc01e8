/*
 * Runs once before the next draw of the activity's top bar. It sets the top button hot area to the
 * bar's measured height, never below the minimum hot-area height, and passes the result to the
 * model as its vertical offset.
 */
package com.huawei.smartshot;

import android.view.ViewTreeObserver;

/**
 * predraw listener of top bar.
 */
class CropBottomPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final CropActivity activity;

    CropBottomPreDrawListener(CropActivity cropActivity) {
        activity = cropActivity;
    }

    @Override
    public boolean onPreDraw() {
        // only needed for a single pass
        activity.topBar.getViewTreeObserver().removeOnPreDrawListener(this);

        // Example: with a minimum of 120, a bar of 96 stores 120 and a bar of 150 stores 150. The
        // update runs only when the measured height differs from the stored hot-area height.
        int currentTopBarHeight = activity.topBar.getHeight();
        if (currentTopBarHeight != activity.topButtonHotAreaHeight) {
            activity.topButtonHotAreaHeight = (currentTopBarHeight <=
                activity.topHotAreaHeight) ? activity.topHotAreaHeight : currentTopBarHeight;
            activity.model.setOffsetY(activity.topButtonHotAreaHeight);
        }
        // Returning false cancels this drawing pass.
        return false;
    }
}
