/*
 * Handles the cancel choice of the scrollshot tips dialog. It logs the choice and reports a
 * scrollshot confirm event with false, without leaving the editor or changing any state.
 */
package com.huawei.screenshot.editor.state;

import android.content.DialogInterface;

import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.ScreenshotLog;

class ScrollshotCancelListener implements DialogInterface.OnClickListener {
    final BaseActionState state;

    ScrollshotCancelListener(BaseActionState baseActionState) {
        this.state = baseActionState;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ScreenshotLog.info("BaseActionState", "showScrollshotTips cancel scrollshot.");
        // false marks the cancel choice; the continue listener reports true for the same event.
        BigDataReporter.reportScrollShotConfirm(this.state.context, false);
    }
}
