package com.android.systemui.screenshot;

import android.animation.AnimatorSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Starts the intro animation once its window is attached.
 */
final class AnimLayoutAttachListener implements ViewTreeObserver.OnWindowAttachListener {
    private final GlobalScreenshot2 owner;
    private final View animationLayout;
    private final AnimatorSet animatorSet;

    AnimLayoutAttachListener(GlobalScreenshot2 owner, View animationLayout, AnimatorSet animatorSet) {
        this.owner = owner;
        this.animationLayout = animationLayout;
        this.animatorSet = animatorSet;
    }

    @Override
    public void onWindowAttached() {
        animationLayout.setAlpha(1.0f);
        owner.mAnimator = animatorSet;
        animatorSet.start();
    }

    @Override
    public void onWindowDetached() {
        animationLayout.getViewTreeObserver().removeOnWindowAttachListener(this);
    }
}
