/*
 * One-shot global-layout callback that waits until the controller's container has been laid out.
 * It then asks the shared ScreenshotAnimator to run an animation whose start runnable calls the
 * controller's startShowAnimation.
 */
package com.huawei.screenshot.editor.controller;

import android.view.ViewTreeObserver;

import com.android.systemui.screenshot.ScreenshotAnimator;
import com.huawei.screenshot.utils.ScreenshotLog;

class AnimationLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final EditorUiController controller;

        AnimationLayoutListener(EditorUiController controller) {
            this.controller = controller;
        }

        @Override
        public void onGlobalLayout() {
            // Unregisters first so the animation is requested once, not again on every later
            // layout pass.
            controller.containerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ScreenshotLog.info("EditorUiController", "removeViewAndDoAnimation onGlobalLayout");
            ScreenshotAnimator.getInstance().runAnimation(null, new AnimatorStartRunnable(this));
        }
    }
