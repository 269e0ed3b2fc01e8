package com.huawei.smartshot.floatmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * receiver for screen off action: hides the float view, which also stops the service.
 */
class ScreenOffReceiver extends BroadcastReceiver {
    final FloatService service;

    ScreenOffReceiver(FloatService floatService) {
        service = floatService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && service.floatView != null) {
            ScreenshotLog.info("FloatService", "screen off, hide float view.");
            service.floatView.hide();
        }
    }
}
