package com.huawei.screenshot.editor.imageshow;

import com.huawei.screenshot.undo.StateListener;

/**
 * Forwards undo-state changes to the host's listener with unchanged argument order.
 */
class CropHostListener implements StateListener {
    final MasterImage host;

    CropHostListener(MasterImage masterImage) {
        this.host = masterImage;
    }

    @Override
    public void onStateChanged(boolean z, boolean z2, boolean z3) {
        this.host.listener.updateUndoState(z, z2, z3);
    }
}
