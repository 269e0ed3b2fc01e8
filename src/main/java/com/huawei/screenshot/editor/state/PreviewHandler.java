/*
 * Dispatches messages to the preview state's animation steps: what 0 begins the animation and what
 * 1 ends it. Any other value is ignored.
 */
package com.huawei.screenshot.editor.state;

import android.os.Handler;
import android.os.Message;

class PreviewHandler extends Handler {
    final PreviewState previewState;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * handler, so that thread must have one.
     */
    PreviewHandler(PreviewState state) {
        this.previewState = state;
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
        if (what == 0) {
            PreviewState.beginAnimation(this.previewState);
        } else if (what == 1) {
            PreviewState.endAnimation(this.previewState);
        }
    }
}
