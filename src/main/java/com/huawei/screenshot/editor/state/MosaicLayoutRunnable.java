/*
 * Lays out the mosaic view after rendering finishes, but only while the mosaic state has no mosaic
 * layer yet, so a run after the layer exists does nothing.
 */
package com.huawei.screenshot.editor.state;

import com.huawei.screenshot.utils.ScreenshotLog;

class MosaicLayoutRunnable implements Runnable {
    final BaseMosaicState mosaicState;

    MosaicLayoutRunnable(BaseMosaicState baseMosaicState) {
        this.mosaicState = baseMosaicState;
    }

    @Override
    public void run() {
        ScreenshotLog.info("BaseMosaicState", "onAnimationRenderFinished run layoutMosaicView");
        BaseMosaicState baseMosaicState = this.mosaicState;
        if (baseMosaicState.getMosaicLayer() == null) {
            // Preparing the filter and laying out at mosaicBounds both sit inside the no-layer
            // check, so neither repeats once a layer is present.
            baseMosaicState.mosaicFilter.prepare();
            baseMosaicState.getMosaicController().layoutMosaicView(baseMosaicState.mosaicBounds);
            ScreenshotLog.info("BaseMosaicState", "layoutMosaicView done");
        }
    }
}
