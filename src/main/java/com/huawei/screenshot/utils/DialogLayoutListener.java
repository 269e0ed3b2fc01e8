/*
 * One-shot layout listener that acts on the next global layout of the wrapper's base view. It
 * removes itself, then passes the dialog's current window to the wrapper's callback.
 */
package com.huawei.screenshot.utils;

import android.view.ViewTreeObserver;

class DialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DialogWithHandWrapper wrapper;

    DialogLayoutListener(DialogWithHandWrapper dialogWithHandWrapper) {
        this.wrapper = dialogWithHandWrapper;
    }

    @Override
    // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        // It is removed before the callback runs, so the callback runs once even if it triggers
        // another layout.
        this.wrapper.baseView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ScreenshotLog.info("DialogWithHandWrapper", "resetDialogWithHand run");
        this.wrapper.callback.accept(this.wrapper.dialog.getWindow());
    }
}
