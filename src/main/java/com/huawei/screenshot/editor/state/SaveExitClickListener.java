/*
 * Handles the save choice of the exit dialog: it saves the edited image through the shared state,
 * then reports a confirm event with the codes 21 and 1.
 */
package com.huawei.screenshot.editor.state;

import android.content.DialogInterface;

import com.huawei.screenshot.utils.BigDataReporter;

class SaveExitClickListener implements DialogInterface.OnClickListener {
    final BaseActionState state;

    SaveExitClickListener(BaseActionState baseActionState) {
        this.state = baseActionState;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.state.saveEditedImage();
        BigDataReporter.reportConfirm(this.state.context, 21, 1);
    }
}
