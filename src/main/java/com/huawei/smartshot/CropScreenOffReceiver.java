/*
 * Closes the crop activity when the screen turns off. It first finishes any activity it started
 * with request code 1, then finishes itself through the screenshot helper. Other broadcasts and a
 * null intent are ignored.
 */
package com.huawei.smartshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.screenshot.common.helper.ScreenshotUtils;
import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * receiver for screen off action.
 */
class CropScreenOffReceiver extends BroadcastReceiver {
    final CropActivity activity;

    CropScreenOffReceiver(CropActivity cropActivity) {
        activity = cropActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            ScreenshotLog.info("CropActivity", "screen off, the application is exit.");
            activity.finishActivity(1);
            ScreenshotUtils.finishActivitySafely(activity);
        }
    }
}
