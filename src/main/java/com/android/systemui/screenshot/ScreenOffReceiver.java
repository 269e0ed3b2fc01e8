/*
 * Broadcast receiver tied to one GlobalScreenshot2 owner that reacts to the screen turning off. It
 * lets the owner handle the event, then removes the owner's screenshot layout view if one is
 * present.
 */
package com.android.systemui.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.systemui.screenshot.util.ScreenshotLog;

class ScreenOffReceiver extends BroadcastReceiver {
    final GlobalScreenshot2 owner;

    ScreenOffReceiver(GlobalScreenshot2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and any action other than SCREEN_OFF are ignored, and only the null case is
        // logged.
        if (intent == null) {
            ScreenshotLog.info("HwGlobalScreenshot", "screenOffReceiver intent is null");
            return;
        }
        String action = intent.getAction();
        if ((action != null) && (action.equals("android.intent.action.SCREEN_OFF"))) {
            owner.handleScreenOff();
            ScreenshotCustLayout custLayout = owner.mScreenshotLayout;
            if (custLayout != null) {
                owner.removeView(custLayout, 1);
            }
        }
    }
}
