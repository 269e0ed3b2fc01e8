/*
 * Runs once before the next draw of the activity's bottom bar. It stores the bar's measured
 * height, never below the bottom toolbar height, then asks the activity to update its bottom bar
 * offset.
 */
package com.huawei.smartshot;

import android.view.ViewTreeObserver;

/**
 * predraw listener of bottom bar.
 */
class CropTopPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final CropActivity activity;

    CropTopPreDrawListener(CropActivity cropActivity) {
        activity = cropActivity;
    }

    @Override
    public boolean onPreDraw() {
        // only needed for a single pass
        activity.bottomBar.getViewTreeObserver().removeOnPreDrawListener(this);

        // Example: with a toolbar height of 144, a measured 120 stores 144. The offset update runs
        // only when the measured height differs from the stored one.
        int currentBottomHeight = activity.bottomBar.getHeight();
        if (currentBottomHeight != activity.bottomBarHeight) {
            activity.bottomBarHeight = (currentBottomHeight <=
                activity.bottomToolBarHeight) ? activity.bottomToolBarHeight : currentBottomHeight;
            CropActivity.updateBottomBarOffset(activity);
        }
        return false;
    }
}
