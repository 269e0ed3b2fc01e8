/*
 * Deferred call that lays out the mosaic view for a given rectangle. updateTransform posts it to
 * the root view, so the layout runs on the UI thread after the current pass.
 */
package com.huawei.screenshot.editor.controller;

import android.graphics.Rect;

class MosaicRectRunnable implements Runnable {
    final Rect rect;
    final MosaicUiController controller;
    MosaicRectRunnable(MosaicUiController controller, Rect rect) {
        this.controller = controller;
        this.rect = rect;
    }

    @Override
    public void run() {
        controller.layoutMosaicView(rect);
    }
}
