/*
 * Passes the editor controller's current matrix to the mosaic state's double-finger control
 * callback with true. The matrix is read when the runnable runs, not when it is created.
 */
package com.huawei.screenshot.editor.state;

class MosaicRefreshRunnable implements Runnable {
    final BaseMosaicState mosaicState;

    MosaicRefreshRunnable(BaseMosaicState baseMosaicState) {
        this.mosaicState = baseMosaicState;
    }

    @Override
    public void run() {
        BaseMosaicState baseMosaicState = this.mosaicState;
        baseMosaicState.onDoubleFingerControlChange(baseMosaicState.editorController.getCurrentMatrix(), true);
    }
}
