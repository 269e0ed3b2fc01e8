/*
 * Routes messages about the screenshot window to work on the looper given at construction. Codes 0
 * to 2 become actions on the shared screenshot actions with the photo editor callback, 3 stores
 * message.obj as a string in the global setting animation_remain_times, 4 stops the gesture guide
 * view, 5 kills the process, and any other code is only logged.
 */
package com.android.systemui.screenshot;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.huawei.android.app.StatusBarManagerEx;

import com.huawei.screenshot.utils.LogBuilder;

class GlobalScreenshotHandler extends Handler {
    final GlobalScreenshot2 screenshot;

    protected GlobalScreenshotHandler(GlobalScreenshot2 screenshot, Looper looper) {
        super(looper);
        this.screenshot = screenshot;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        LogBuilder.logWithInt(LogBuilder.newBuilder("handleMessage: msg.what="), message.what, "HwGlobalScreenshot");
        int what = message.what;
        // Codes 0 to 2 collapse the panels first. The action is dispatched only when obj is
        // SaveImageData; otherwise the message is dropped after the collapse.
        if (what == 0 || what == 1 || what == 2) {
            StatusBarManagerEx.collapsePanels(this.screenshot.mContext);
            Object obj = message.obj;
            if (!(obj instanceof SaveImageData)) {
                return;
            }
            GlobalScreenshot2 globalScreenshot = this.screenshot;
            // The message code itself tells dispatchAction which of the three actions to run.
            globalScreenshot.mScreenshotActions.dispatchAction(message.what, (SaveImageData) obj, globalScreenshot.mPhotoEditorCallback);
        } else if (what == 3) {
            // message.obj must be non-null here, since toString is called on it.
            Settings.Global.putString(this.screenshot.mContext.getContentResolver(), "animation_remain_times", message.obj.toString());
        } else if (what == 4) {
            this.screenshot.stopGestureGuideView();
        } else if (what != 5) {
            ScreenshotLog.error("HwGlobalScreenshot", LogBuilder.newBuilder("handleMessage invalid code: ").append(message.what).toString());
        } else {
            GlobalScreenshot2.killProcess(this.screenshot);
        }
    }
}
