/*
 * Animation-finish callback that detaches the controller's root view from its container once the
 * animation ends, unless the editor state has become active again.
 */
package com.huawei.screenshot.editor.controller;

import com.huawei.screenshot.animation.FinishListener;
import com.huawei.screenshot.editor.state.EditorState;

class ControlsRemovalListener implements FinishListener {
    final EditorUiController controller;

    ControlsRemovalListener(EditorUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onFinish() {
        // The controller's action listener must be an EditorState, otherwise this cast throws
        // ClassCastException.
        if (((EditorState) controller.actionListener).isActive()) return;
        if (controller.rootView != null) {
            controller.containerView.removeView(controller.rootView);
            controller.rootView = null;
        }
    }
}
