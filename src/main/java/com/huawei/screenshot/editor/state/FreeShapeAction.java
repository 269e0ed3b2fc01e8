/*
 * Switches the shared paint state to free-form cropping when its action item is clicked, and
 * announces the change for accessibility. When free mode is already active and a free path exists,
 * it only announces. A null action does nothing. A null context also stops everything after the
 * log line, so no mode change, announcement or report happens then.
 */
package com.huawei.screenshot.editor.state;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.actionbar.Action;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.utils.BigDataReporter;

import com.huawei.screenshot.utils.LogBuilder;

import java.util.function.Consumer;

public final class FreeShapeAction implements Consumer<Action> {
    /**
     * Shared state whose view, context and crop mode each click reads or changes.
     */
    public final BasePaintState paintState;

    @Override
    public final void accept(Action action) {
        BasePaintState state = this.paintState;
        if (action != null) {
            LogBuilder.logWithValue("onActionItemClick normal shape:", action, "BasePaintState");
            // The announcement strings and the report both come from the context, so without one
            // the click is logged and then ignored.
            if (state.context != null) {
                EditorUtils.CropMode cropMode = EditorUtils2.getCropMode();
                EditorUtils.CropMode freeMode = EditorUtils.CropMode.FREE;
                // Free mode with an existing outline only announces; otherwise switch to free mode.
                if (cropMode == freeMode && !EditorUtils2.getFreePath().isEmpty()) {
                    state.editorView.announceForAccessibility(
                            state.context.getResources().getString(R.string.global_screenshot_free_form));
                } else {
                    state.setCropMode(freeMode);
                    state.editorView.announceForAccessibility(
                            state.context.getResources().getString(R.string.free_graphics_floating_display));
                    // Only the switching branch reports. A click in free mode with an empty path
                    // still switches again and reports again.
                    BigDataReporter.reportChangeCropMode(state.context, "free");
                }
            }
        }
    }

    public FreeShapeAction(BasePaintState paintState) {
        this.paintState = paintState;
    }
}
