/*
 * Callback that receives undo, redo and non-crop step availability.
 */
package com.huawei.screenshot.undo;

public interface StateListener {

    void onStateChanged(boolean canUndo, boolean canRedo, boolean hasNonCropAction);
}
