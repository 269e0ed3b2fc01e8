/*
 * Positions the save tips window under the editor action bar on displays with curved sides or
 * round corners. On other displays the window keeps its default placement, and a null window is
 * only logged.
 */
package com.huawei.screenshot.editor.state;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.DisplayHelper;

import java.util.function.Consumer;

public final class SaveTipsLayout implements Consumer<Window> {
    public final BaseActionState state;

    @Override
    public final void accept(Window window) {
        EditorState editorState = this.state;
        if (window == null) {
            ScreenshotLog.warn("BaseActionState", "showSaveTips win is null");
        } else if (DisplayHelper.hasCurvedSide() || DisplayHelper.hasRoundCorner()) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.TOP | Gravity.START);
            // With top-start gravity, y is measured down from the top, so the tips start at the
            // bar's bottom edge. The height is read when this runs, so it is 0 if the bar has not
            // been laid out yet.
            attributes.y = editorState.editorView.getActivity().findViewById(R.id.editor_action_bar).getHeight();
        }
    }

    public SaveTipsLayout(BaseActionState state) {
        this.state = state;
    }
}
