/*
 * Runnable that AnimationLayoutListener hands to ScreenshotAnimator. When the animator runs it, it
 * logs and starts the show animation on the controller that the listener holds.
 */
package com.huawei.screenshot.editor.controller;

import com.huawei.screenshot.utils.ScreenshotLog;

public final class AnimatorStartRunnable implements Runnable {
    public final AnimationLayoutListener listener;

    public AnimatorStartRunnable(AnimationLayoutListener animationLayoutListener) {
        this.listener = animationLayoutListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AnimationLayoutListener animationLayoutListener = this.listener;
        ScreenshotLog.info("EditorUiController", "ScreenshotAnimatorClient do animation");
        animationLayoutListener.controller.startShowAnimation();
    }
}
