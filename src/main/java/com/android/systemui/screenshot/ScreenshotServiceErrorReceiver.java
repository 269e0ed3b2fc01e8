/*
 * Listens for the screenshot SHOW_ERROR broadcast and shows a failed-to-save message. Registration
 * and unregistration are synchronized and guarded by a flag, so repeated calls with the same
 * instance do nothing. Delivery uses the shared sub-handler, and only senders holding the given
 * permission are accepted.
 */
package com.android.systemui.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.systemui.screenshot.util.ScreenshotHandler;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.huawei.HwMultiScreenShot.R;

public class ScreenshotServiceErrorReceiver extends BroadcastReceiver {

    private static final String TAG = "ScreenshotServiceErrorReceiver";

    /**
     * True between a successful register and a successful unregister; both methods check it so
     * that they can be called repeatedly.
     */
    private boolean registered;

    public synchronized void register(Context context) {
        if (context == null) {
            ScreenshotLog.warn(TAG, "registerReceiver context is null");
            return;
        }
        if (this.registered) {
            ScreenshotLog.info(TAG, "registerReceiver already done");
            return;
        }
        ScreenshotLog.info(TAG, "registerReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.systemui.screenshot.SHOW_ERROR");

        // Passing the sub-handler makes onReceive run on that handler's thread, not the main
        // thread, and the permission limits which senders are delivered.
        context.registerReceiver(this, filter, "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM", ScreenshotHandler.getSubHandler());
        // Set only after registerReceiver returns, so if that call throws, the flag stays false.
        this.registered = true;
    }

    public synchronized void unregister(Context context) {
        if (context == null) {
            ScreenshotLog.warn(TAG, "unregisterReceiver context is null");
            return;
        }
        if (!this.registered) {
            ScreenshotLog.info(TAG, "unregisterReceiver already done");
            return;
        }
        ScreenshotLog.info(TAG, "unregisterReceiver");
        try {
            context.unregisterReceiver(this);
            // The flag is cleared only when unregisterReceiver returns normally.
            this.registered = false;
        } catch (IllegalArgumentException e) {
            ScreenshotLog.warnArgs(TAG, "maybe not registered", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            ScreenshotLog.info(TAG, "ScreenshotServiceErrorReceiver onReceive wrong!");
            return;
        }

        ScreenshotLog.info(TAG, "ScreenshotServiceErrorReceiver onReceive.");
        // The status is updated first, and then the error text is shown in the same context.
        GlobalScreenshot.updateStatus(context, 3);
        GlobalScreenshot.showErrorText(context, R.string.screenshot_failed_to_save_unknown_text);
    }
}
