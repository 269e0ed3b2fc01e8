/*
 * Dialog button handler that saves the edited image through the activity's static helper, then
 * reports value 1 under code 21, the counterpart of the cancel listener's 0.
 */
package com.huawei.screenshot;

import android.content.DialogInterface;

import com.huawei.screenshot.utils.BigDataReporter;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
    final PhotoEditorActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        PhotoEditorActivity.saveEditedImage(this.activity);
        BigDataReporter.reportConfirm(this.activity.appContext, 21, 1);
    }

    ConfirmClickListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }
}
