/*
 * Dialog button handler that closes the editor view through leaveEditor, then reports value 0
 * under code 21; the confirm listener reports 1 under the same code.
 */
package com.huawei.screenshot;

import android.content.DialogInterface;

import com.huawei.screenshot.utils.BigDataReporter;

class CancelClickListener implements DialogInterface.OnClickListener
{
    final PhotoEditorActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.activity.editorView.leaveEditor();
        BigDataReporter.reportConfirm(this.activity.appContext, 21, 0);
    }

    CancelClickListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }
}
