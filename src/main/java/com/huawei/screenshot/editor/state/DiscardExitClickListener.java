/*
 * Handles the discard choice of the exit dialog: it closes the editor through the shared state's
 * view, then reports a confirm event with the codes 21 and 0.
 */
package com.huawei.screenshot.editor.state;

import android.content.DialogInterface;

import com.huawei.screenshot.utils.BigDataReporter;

class DiscardExitClickListener implements DialogInterface.OnClickListener {
    final BaseActionState state;

    DiscardExitClickListener(BaseActionState baseActionState) {
        this.state = baseActionState;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        this.state.editorView.leaveEditor();
        BigDataReporter.reportConfirm(this.state.context, 21, 0);
    }
}
