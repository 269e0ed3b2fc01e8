/*
 * Broadcast receiver that watches CLOSE_SYSTEM_DIALOGS. When the reason is the home key or recent
 * apps, it marks the activity to finish on stop and asks the UI handler to leave the editor 400 ms
 * later. Null intents, actions or reasons are logged and ignored.
 */
package com.huawei.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import com.huawei.screenshot.utils.ScreenshotLog;

class SystemDialogReceiver extends BroadcastReceiver {
    final PhotoEditorActivity activity;
    
    SystemDialogReceiver(PhotoEditorActivity activity)
    {
        this.activity = activity;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            ScreenshotLog.info("PhotoEditorActivity", "onReceive intent is null.");
            return;
        }
        String errorLog = "onReceive throwable ";
        try {
            String action = intent.getAction();
            if (action == null) {
                ScreenshotLog.info("PhotoEditorActivity", "onReceive action is null.");
                return;
            }
            ScreenshotLog.info("PhotoEditorActivity", "onReceive action:" + action);
            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                String reason = intent.getStringExtra("reason");
                if (reason == null) {
                    ScreenshotLog.info("PhotoEditorActivity", "onReceive reason is null");
                    return;
                }
                ScreenshotLog.info("PhotoEditorActivity", "onReceive reason:" + reason);
                if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                    ScreenshotLog.info("PhotoEditorActivity", "homekey clicked or gesture home.");
                    this.activity.finishOnStop = true;
                    // Message 100 is the leave-editor message; paused is not set here, so the
                    // handler leaves the editor only if paused was already true, while its image
                    // deletion for gesture or smartshot starts still runs.
                    this.activity.uiHandler.sendEmptyMessageDelayed(100, 400L);
                }
            }
            return;
        } catch (BadParcelableException e) {
            errorLog = "onReceive BadParcelableException.";
        } catch (Exception e2) {
            errorLog = "onReceive  Exception:" + SystemDialogReceiver.class;
        } catch (Throwable th) {
        }
        // Reached only after a caught exception; a Throwable that is not an Exception keeps the
        // default message.
        ScreenshotLog.error("PhotoEditorActivity", errorLog);
    }
}
