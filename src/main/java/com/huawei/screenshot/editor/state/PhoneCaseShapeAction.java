/*
 * Chooses the phone case crop mode when the editor view shows the phone case. Otherwise it falls
 * back to the rectangle mode. A null action does nothing, and each non-null click sets exactly one
 * crop mode on the shared paint state.
 */
package com.huawei.screenshot.editor.state;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.actionbar.Action;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.function.Consumer;

public final class PhoneCaseShapeAction implements Consumer<Action> {
    public final BasePaintState paintState;

    @Override
    public final void accept(Action action) {
        BasePaintState state = this.paintState;
        if (action != null) {
            // Falls back to the rectangle shape when the phone case shape is not available.
            if (!state.editorView.isPhoneCaseShown()) {
                state.setCropMode(EditorUtils.CropMode.RECTANGLE);
                // The fallback announces the rectangle but sends no report, so a rectangle chosen
                // this way is not counted as a mode change.
                state.editorView.announceForAccessibility(
                        state.context.getResources().getString(R.string.global_screenshot_rectangle));
            } else {
                ScreenshotLog.infoFormat("BasePaintState", "onActionItemClick phone case shape:", action);
                // This branch reports the change but makes no accessibility announcement, unlike
                // the fallback above.
                state.setCropMode(EditorUtils.CropMode.PHONECASE);
                BigDataReporter.reportChangeCropMode(state.context, "phonecase");
            }
        }
    }

    public PhoneCaseShapeAction(BasePaintState paintState) {
        this.paintState = paintState;
    }
}
