/*
 * Sets the heart crop mode on the shared paint state when its action item is clicked. It then
 * announces the heart shape for accessibility and reports the mode change with the label
 * "cordiform".
 */
package com.huawei.screenshot.editor.state;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.actionbar.Action;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.utils.BigDataReporter;

import com.huawei.screenshot.utils.LogBuilder;

import java.util.function.Consumer;

public final class HeartShapeAction implements Consumer<Action> {
    public final BasePaintState paintState;

    @Override
    public final void accept(Action action) {
        BasePaintState state = this.paintState;
        // A null action is ignored. Any other action selects the heart mode, because the action
        // itself is only logged.
        if (action != null) {
            LogBuilder.logWithValue("onActionItemClick heart shape:", action, "BasePaintState");
            state.setCropMode(EditorUtils.CropMode.HEART);
            state.editorView.announceForAccessibility(
                    state.context.getResources().getString(R.string.global_screenshot_heart));
            BigDataReporter.reportChangeCropMode(state.context, "cordiform");
        }
    }

    public HeartShapeAction(BasePaintState paintState) {
        this.paintState = paintState;
    }
}
