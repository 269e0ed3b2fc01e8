/*
 * Broadcast receiver that accepts intents and does nothing with them, since onReceive has an empty
 * body.
 */
package com.android.systemui.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GlobalScreenshot$ScreenshotActionReceiver extends BroadcastReceiver {
    public GlobalScreenshot$ScreenshotActionReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
