/*
 * Anchors the scrollshot tips window to the bottom-end corner and offsets it past the editor
 * controls and the display's rounded or curved edge. The offsets depend on the display shape and
 * the current orientation. A null window is only logged. On a display with neither round corners
 * nor curved sides, the window keeps its default placement.
 */
package com.huawei.screenshot.editor.state;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.DisplayHelper;

import java.util.function.Consumer;

public final class ScrollshotTipsLayout implements Consumer<Window> {
    public final BaseActionState state;

    @Override
    public final void accept(Window window) {
        EditorState editorState = this.state;
        if (window == null) {
            ScreenshotLog.warn("BaseActionState", "showScrollshotTips win is null");
        } else {
            // The layout values are changed in place on this params object. The controls and edge
            // views are looked up once and shared by both display-shape blocks below.
            WindowManager.LayoutParams attributes = window.getAttributes();
            Configuration configuration = editorState.editorView.getActivity().getResources().getConfiguration();
            View controls = editorState.editorView.getActivity().findViewById(R.id.screenshots_controls);
            View endRound = editorState.editorView.getActivity().findViewById(R.id.end_round);
            // Both shape blocks can run on one display. The curved-side block comes second, so its
            // x and y overwrite the values set here.
            if (DisplayHelper.hasRoundCorner()) {
                View endRoundCorner = editorState.editorView.getActivity().findViewById(R.id.end_round_corner);
                View bottomRoundCorner = editorState.editorView.getActivity().findViewById(R.id.bottom_round_corner);
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    window.setGravity(Gravity.BOTTOM | Gravity.END);
                    int width = controls.getWidth();
                    int controlsWidth = endRound.getWidth() + width;
                    // With end gravity, x is an offset from the right edge. Example: a corner
                    // width of 40, a controls width of 200, an end strip of 30 and a dialog end
                    // margin of 24 give x = 40 + 230 - 24 = 246.
                    attributes.x = endRoundCorner.getWidth() + controlsWidth
                            - window.getContext().getResources().getDimensionPixelSize(R.dimen.emui_dimens_dialog_end);
                    attributes.y = window.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.emui_dimens_dialog_bottom);
                }
                // Any orientation other than landscape or portrait sets nothing, so the window
                // keeps its default placement.
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    window.setGravity(Gravity.BOTTOM | Gravity.END);
                    attributes.x = 0;
                    int height = controls.getHeight();
                    // With bottom gravity, y is an offset up from the bottom. Example: a corner
                    // height of 60 plus a controls height of 180 lifts the tips to y = 240.
                    attributes.y = bottomRoundCorner.getHeight() + height;
                }
            }
            if (DisplayHelper.hasCurvedSide()) {
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    window.setGravity(Gravity.BOTTOM | Gravity.END);
                    int width = controls.getWidth();
                    // Same as the round-corner case without the corner width. Example: 30 + 200 -
                    // 24 = 176.
                    attributes.x = endRound.getWidth() + width
                            - window.getContext().getResources().getDimensionPixelSize(R.dimen.emui_dimens_dialog_end);
                    attributes.y = window.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.emui_dimens_dialog_bottom);
                }
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    window.setGravity(Gravity.BOTTOM | Gravity.END);
                    attributes.x = 0;
                    // Only the controls height lifts the tips here, because a curved-side display
                    // has no bottom corner view to clear.
                    attributes.y = controls.getHeight();
                }
            }
        }
    }

    public ScrollshotTipsLayout(BaseActionState state) {
        this.state = state;
    }
}
