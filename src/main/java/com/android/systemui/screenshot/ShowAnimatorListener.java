package com.android.systemui.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.android.systemui.screenshot.util.ScreenshotLog;

/**
 * End of the intro animation: the full-screen animation window goes, the thumbnail window shows,
 * a tap or swipe made on the flying preview is played on the thumbnail, and the ready runnable
 * runs.
 */
final class ShowAnimatorListener extends AnimatorListenerAdapter {
    private final GlobalScreenshot2 owner;
    private final View animationLayout;
    private final Runnable readyRunnable;

    ShowAnimatorListener(GlobalScreenshot2 owner, View animationLayout, Runnable readyRunnable) {
        this.owner = owner;
        this.animationLayout = animationLayout;
        this.readyRunnable = readyRunnable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.mAnimator = null;
        owner.mScreenshotLayout.setAlpha(1.0f);
        owner.mThumbnailLayout.setAlpha(1.0f);
        owner.mShareButton.setAlpha(1.0f);
        owner.mScrollButton.setAlpha(1.0f);
        if (animationLayout.isAttachedToWindow()) {
            try {
                owner.mWindowManager.removeView(animationLayout);
            } catch (IllegalArgumentException e) {
                ScreenshotLog.warn("HwGlobalScreenshot", "remove animation layout " + e.getMessage());
            }
        }
        GlobalScreenshot2.handleThumbnailClick(owner);
        if (readyRunnable != null) {
            readyRunnable.run();
        }
    }
}
