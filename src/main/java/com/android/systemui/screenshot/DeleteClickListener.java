/*
 * Dialog button handler that deletes the current screenshot's stored data through the activity's
 * content resolver, dismisses the delete dialog if one is held, and finishes the activity.
 */
package com.android.systemui.screenshot;

import android.content.DialogInterface;

import com.android.systemui.screenshot.util.ScreenshotLog;

class DeleteClickListener implements DialogInterface.OnClickListener {
    final HwActionsPanelActivity activity;

    DeleteClickListener(HwActionsPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ScreenshotLog.debugArgs("HwActionsPanelActivity", false, "click delete button mImagePath: %{private}s", this.activity.mImagePath);
        HwScreenshotUtil.deleteScreenshotData(this.activity.getContentResolver(), this.activity.mImageUri);
        // The deletion has already run by now, and a failure while dismissing is only logged, so
        // finish() below still runs.
        try {
            if (this.activity.mDeleteDialog != null) {
                this.activity.mDeleteDialog.dismiss();
                HwActionsPanelActivity.dismissDialog(this.activity, null);
            }
        } catch (Exception e) {
            ScreenshotLog.errorWithThrowable("HwActionsPanelActivity", "onClick() catch Exception!", e);
        }
        this.activity.finish();
    }
}
