/*
 * Task that, when run, sends the activity's lite bitmap to detection, or logs an error and skips
 * detection if no bitmap was copied.
 */
package com.huawei.screenshot;

import com.android.systemui.screenshot.util.ScreenshotTask;
import com.huawei.screenshot.utils.ScreenshotLog;

class DetectStarter extends ScreenshotTask {
    final PhotoEditorActivity activity;

    DetectStarter(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override // com.android.systemui.screenshot.util.ScreenshotTask
    public boolean canRun() {
        // Both branches return true, so a missing bitmap shows up only in the log.
        if (this.activity.liteBitmap == null) {
            ScreenshotLog.error("PhotoEditorActivity", "copy screenBitmap fail");
            return true;
        }
        ScreenshotLog.info("PhotoEditorActivity", "start to detect");
        PhotoEditorActivity.sendLiteBitmap(this.activity);
        return true;
    }
}
