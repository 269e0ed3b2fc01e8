package com.huawei.HwMultiScreenShot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.screenshot.common.helper.ScreenshotUtils;
import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * Closes the preview when the navigation bar's state changes
 * (com.huawei.navigationbar.statuschange), as the preview never outlives the screen it covers.
 */
class StatusChangeReceiver extends BroadcastReceiver {
    private final PreviewActivity activity;

    StatusChangeReceiver(PreviewActivity activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"com.huawei.navigationbar.statuschange".equals(intent.getAction())) {
            return;
        }
        ScreenshotLog.info("PreviewActivity", "navigation bar status changed, finish preview");
        ScreenshotUtils.finishActivity(activity);
    }
}
