/*
 * Logs every system UI visibility change. Whenever any visibility flag is set, so the value is not
 * zero, it asks the activity to hide the system UI again; a value of zero leaves the UI as it is.
 */
package com.huawei.smartshot;

import android.view.View;

import com.huawei.screenshot.utils.LogBuilder;

/**
 * systemUiVisibilityChange listener.
 */
class CropSystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    final CropActivity activity;

    CropSystemUiListener(CropActivity cropActivity) {
        activity = cropActivity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        LogBuilder.infoWithValue("onSystemUiVisibilityChange state = ", visibility, "CropActivity");
        if (visibility != View.SYSTEM_UI_FLAG_VISIBLE) {
            activity.hideSystemUi();
        }
    }
}
