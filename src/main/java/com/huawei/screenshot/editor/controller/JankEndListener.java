/*
 * Animation-finish callback that ends the jank scene and lets the editor view draw again, then
 * repaints it. Finally it removes the temporary animation image layout from the controller's root
 * view if that layout is still there.
 */
package com.huawei.screenshot.editor.controller;

import android.view.ViewGroup;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.animation.FinishListener;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.utils.ScreenshotLog;

class JankEndListener implements FinishListener {
    final EditorUiController controller;
    JankEndListener(EditorUiController controller) {
        this.controller = controller;
    }

    @Override
    public void onFinish() {
        ScreenshotLog.infoFormat("EditorUiController", "onAnimationEnd setJankSceneEnd: ",
                controller.setJankScene(false));
        // editorView must be a BaseEditorView for this cast to succeed.
        if (controller.editorView != null) {
            ((BaseEditorView) controller.editorView).setCanDraw(true);
            controller.editorView.invalidate();
        }
        // The root view or the animation layout may already be gone; each missing piece just ends
        // the callback.
        if (controller.rootView == null) return;
        ViewGroup animView = controller.rootView.findViewById(R.id.anim_image_view_outer_layout);
        if (animView == null) return;
        controller.rootView.removeView(animView);
    }
}
