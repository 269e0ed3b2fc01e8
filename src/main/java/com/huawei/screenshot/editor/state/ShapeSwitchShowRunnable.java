/*
 * Shows the shape switch group through the shared event bus, then sets the mosaic state's
 * controlChangeSent flag back to false.
 */
package com.huawei.screenshot.editor.state;

import com.huawei.screenshot.utils.EventBus;
import com.huawei.screenshot.utils.ScreenshotLog;

class ShapeSwitchShowRunnable implements Runnable {
    final BaseMosaicState mosaicState;

    ShapeSwitchShowRunnable(BaseMosaicState baseMosaicState) {
        this.mosaicState = baseMosaicState;
    }

    @Override
    public void run() {
        ScreenshotLog.info("BaseMosaicState", "setShapeSwitchGroupView true");
        EventBus.getInstance().setShapeSwitchGroupView(true);
        // The flag is cleared only after the group is shown, so it stays set until this runnable
        // has actually run.
        this.mosaicState.controlChangeSent.set(false);
    }
}
