/*
 * Passes undo and redo state changes, along with whether any non-crop action exists, to the
 * listener held by the given MasterImage.
 */
package com.huawei.screenshot.editor.imageshow;

import com.huawei.screenshot.undo.StateListener;

class CropHostListener implements StateListener {
    final MasterImage host;

    CropHostListener(MasterImage masterImage) {
        this.host = masterImage;
    }

    @Override
    public void onStateChanged(boolean canUndo, boolean canRedo, boolean hasNonCropAction) {
        this.host.listener.updateUndoState(canUndo, canRedo, hasNonCropAction);
    }
}
