/*
 * Handles the delete-confirmation dialog. The positive button removes the screenshot and related
 * images, then leaves the editor through the UI handler. The negative button only reports a
 * refusal. Both report under code 22, with 1 for delete and 0 for cancel.
 */
package com.huawei.screenshot;

import android.content.DialogInterface;

import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.LogBuilder;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final PhotoEditorActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Any other button does nothing and reports nothing.
        if (which != DialogInterface.BUTTON_NEGATIVE) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (this.activity.imageUri != null) {
                    ScreenshotLog.info("PhotoEditorActivity", LogBuilder.start("click delete button mImagePath: ")
                        .append(ScreenshotLog.describeUri(this.activity.imageUri)).toString());
                }
                // The main image and the gesture image are always deleted; the original image is
                // deleted only when the editor was started from smartshot.
                this.activity.deleteImage(this.activity.imageUri);
                this.activity.deleteImage(this.activity.gestureImageUri);
                if ("com.huawei.smartshot".equals(this.activity.startFrom)) {
                    this.activity.deleteImage(this.activity.originalImageUri);
                }
                // Set before posting message 100, because the handler leaves the simple editor
                // only while paused is true.
                this.activity.paused = true;
                this.activity.uiHandler.sendEmptyMessage(100);
                BigDataReporter.reportConfirm(this.activity, 22, 1);
            }
        } else {
            BigDataReporter.reportConfirm(this.activity, 22, 0);
        }
    }

    DeleteConfirmListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }
}
