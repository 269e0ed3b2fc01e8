/*
 * Receives broadcasts for the owning ScreenshotService and forwards only the screenshot-notify
 * action to handleNotifyIntent; everything else is logged and dropped.
 */
package com.android.systemui.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.systemui.screenshot.util.ScreenshotLog;

class ScreenshotNotifyReceiver extends BroadcastReceiver {
    final ScreenshotService owner;

    ScreenshotNotifyReceiver(ScreenshotService owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // valid becomes 1 only for a non-null intent with a non-null action, which lets the action
        // comparison below run without a null check.
        int valid = 0;
        if (intent != null && intent.getAction() != null) {
            valid = 1;
        }

        if (valid == 0) {
            ScreenshotLog.error("HwScreenshotNotifications", "onReceive exception with null intent!");
            return;
        }

        // Comparing from the constant side means only the exact SCREEN_SHOT_NOTIFY action reaches
        // the service.
        if (!"com.android.systemui.action.SCREEN_SHOT_NOTIFY".equals(intent.getAction())) {
            ScreenshotLog.error("HwScreenshotNotifications", "onReceive exception with invalid action=" + intent.getAction());
            return;
        }

        ScreenshotService.handleNotifyIntent(owner, intent);
    }
}
