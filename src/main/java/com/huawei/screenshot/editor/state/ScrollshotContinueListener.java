/*
 * Handles the continue choice of the scrollshot tips dialog. It leaves the editor with the current
 * image's uri and true, then reports a scrollshot confirm event with true.
 */
package com.huawei.screenshot.editor.state;

import android.content.DialogInterface;

import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.ScreenshotLog;

class ScrollshotContinueListener implements DialogInterface.OnClickListener {
    final BaseActionState state;

    ScrollshotContinueListener(BaseActionState baseActionState) {
        this.state = baseActionState;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ScreenshotLog.info("BaseActionState", "showScrollshotTips continue scrollshot.");
        EditorState editorState = this.state;
        // The uri is read from the state's image model at click time, so it refers to whatever
        // image the editor holds when the user confirms.
        editorState.editorView.leaveEditorWithUri(editorState.getImageModel().getImageUri(), true);
        BigDataReporter.reportScrollShotConfirm(this.state.context, true);
    }
}
