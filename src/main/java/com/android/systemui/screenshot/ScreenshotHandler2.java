/*
 * Handler on the given looper that turns numbered messages into ScreenshotService calls for its
 * owner: success, status, progress and screenshot-state updates. Each message is logged before
 * dispatch, and unknown codes are logged as errors.
 */
package com.android.systemui.screenshot;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotUtil;

class ScreenshotHandler2 extends Handler {
    final ScreenshotService owner;

    ScreenshotHandler2(ScreenshotService owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        ScreenshotLog.info("HwScreenshotNotifications", "handleMessage: msg.what=" + msg.what);
        switch (msg.what) {
            case 0: {
                // Success first clears the screenshot state through the user context, then
                // notifies only when the bundle carries a uri string; a missing time reads as 0.
                ScreenshotService.updateScreenshotState(ScreenshotUtil.getUserContext(owner.context), false);
                Bundle data = msg.getData();
                if (data != null && data.getString("uri") != null) {
                    ScreenshotService.onNotifySuccess(owner, data.getString("uri"), data.getLong("time"));
                } else {
                    ScreenshotLog.error("HwScreenshotNotifications", "NOTIFY_SUCCESS:: data is null");
                }
                break;
            }
            case 1: {
                ScreenshotService.onNotifyStatus(owner, msg.arg1);
                break;
            }
            // Code 2 is accepted but does nothing.
            case 2: {
                break;
            }
            case 3: {
                // Codes 3 and 4 set the state to false and true on the owner's own context, not
                // the user context used for code 0.
                ScreenshotService.updateScreenshotState(owner.context, false);
                break;
            }
            case 4: {
                ScreenshotService.updateScreenshotState(owner.context, true);
                break;
            }
            case 5: {
                ScreenshotService.onNotifyProgress(owner, msg.arg1);
                break;
            }
            default: {
                ScreenshotLog.error("HwScreenshotNotifications", "ScreenShotHandler::unknown message=" + msg.what);
            }
        }
    }
}
