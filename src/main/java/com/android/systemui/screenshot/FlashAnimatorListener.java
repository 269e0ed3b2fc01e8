package com.android.systemui.screenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the mini flash while its fade runs and hides it after.
 */
final class FlashAnimatorListener extends AnimatorListenerAdapter {
    private final GlobalScreenshot2 owner;

    FlashAnimatorListener(GlobalScreenshot2 owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        owner.mFlashMiniView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.mFlashMiniView.setAlpha(0.0f);
        owner.mFlashMiniView.setVisibility(View.GONE);
    }
}
