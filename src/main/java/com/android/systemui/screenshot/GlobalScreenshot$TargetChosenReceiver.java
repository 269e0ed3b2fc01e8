/*
 * On each broadcast, logs and cancels this app's notification with id 1; a null context or intent
 * is logged and ignored.
 */
package com.android.systemui.screenshot;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.systemui.screenshot.util.ScreenshotLog;

public class GlobalScreenshot$TargetChosenReceiver extends BroadcastReceiver {
    public GlobalScreenshot$TargetChosenReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            ScreenshotLog.info("GlobalScreenshot", "TargetChosenReceiver onReceive wrong!");
            return;
        }
        ScreenshotLog.info("GlobalScreenshot", "TargetChosenReceiver onReceive");
        // The id is passed without a tag, so only a notification posted with id 1 and no tag is
        // cleared.
        context.getSystemService(NotificationManager.class).cancel(1);
    }
}
