/*
 * Handles the app's permission-result broadcast: reads the boolean result and starts the service
 * through startIfReady, passing whether the device has a navigation bar as the first argument and
 * the permission result as the second.
 */
package com.huawei.HwMultiScreenShot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.HwMultiScreenShot.ServiceHolder;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

/**
 * get permission
 */
public class PermissionResultReceiver extends BroadcastReceiver {
    private final ServiceHolder controller;

    /**
     * Constructor
     *
     * @param serviceHolder ServiceHolder
     */
    public PermissionResultReceiver(ServiceHolder serviceHolder) {
        this.controller = serviceHolder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both the intent and the context are needed, the context for the navigation bar check and
        // the toast.
        if (intent == null || context == null) {
            return;
        }
        if ("com.huawei.HwMultiScreenShot.permissionResult".equals(intent.getAction())) {
            boolean result = false;
            String msg = "onReceive getBooleanExtra throwable ";
            // A failed read is logged and leaves result at false, so startIfReady still runs with
            // false as its second argument.
            try {
                result =
                    intent.getBooleanExtra("permission_result_name", false);
            } catch (BadParcelableException e) {
                msg = "onReceive getBooleanExtra BadParcelableException.";
                ScreenshotLog.error("PermissionResultReceiver", msg);
            } catch (Exception e) {
                msg = "onReceive getBooleanExtra Exception:" + getClass();
                ScreenshotLog.error("PermissionResultReceiver", msg);
            } catch (Throwable throwable) {
                ScreenshotLog.error("PermissionResultReceiver", msg);
            }
            // Without a navigation bar a not-supported toast is shown, yet startIfReady is still
            // called, with false as the first argument.
            if (!ScreenshotUtils.hasNavigationBar(context)) {
                ScreenshotLog.info("PermissionResultReceiver", "PermissionResultReceiver isSupportScrollshot false.");
                ScreenshotUtils.showToast(context, R.string.multi_screenshot_not_support_Horizontal);
                this.controller.service.startIfReady(false, result);
                return;
            }
            this.controller.service.startIfReady(true, result);
        }
    }
}
