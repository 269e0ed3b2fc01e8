/*
 * Deferred task that clicks the first menu entry PreviewState offers, once the preview toolbar
 * exists, forcing it through onItemClick.
 */
package com.huawei.screenshot.editor.controller;

import android.view.View;

import com.huawei.screenshot.utils.ScreenshotLog;

class ShowFirstIconTask implements Runnable {
    final PreviewUiController controller;

    ShowFirstIconTask(PreviewUiController previewUiController) {
        this.controller = previewUiController;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Does nothing if the toolbar was removed before the task ran.
        if (this.controller.rootView != null) {
            int itemCount = PreviewUiController.menuItems.size();
            ScreenshotLog.warn("PreviewUiController", "PreviewUiController SASPECTS.size:" + itemCount);
            for (int i = 0; i < itemCount; i++) {
                int key = PreviewUiController.menuItems.keyAt(i);
                View view = this.controller.rootView.findViewById(key);
                if (this.controller.previewState.getCategoryItems().get(key) != null) {
                    ScreenshotLog.info("PreviewUiController", "PreviewUiController onClickIcon enter.");
                    this.controller.previewState.onItemClick(view, true);
                    // Entries are tried in ascending id order, and the loop stops after the first
                    // one with a category item, so at most one click is made.
                    return;
                }
            }
        }
    }
}
