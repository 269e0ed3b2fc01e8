/*
 * Forwards a click on any view it is attached to into the activity's hot-area handler, keyed by
 * the clicked view's id; a null view is ignored.
 */
package com.huawei.smartshot;

import android.view.View;

/**
 * click listener of {@link CropActivity}.
 */
class CropClickListener implements View.OnClickListener {
    final CropActivity activity;

    CropClickListener(CropActivity cropActivity) {
        activity = cropActivity;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        CropActivity.onHotAreaClick(activity, view.getId());
    }
}
