/*
 * Forwards an animator's lifecycle callbacks to AnimBuilder.dispatch for the builder that created
 * it. Only onAnimationStart passes a consumer, the builder's endAction, so that action runs with
 * the animator as soon as the animation starts. End, cancel, repeat, pause and resume pass null
 * and do no more than check that the builder is non-null.
 */
package com.huawei.screenshot.anim.animbuilder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimBuilderListener extends AnimatorListenerAdapter {
    final AnimBuilder builder;

    AnimBuilderListener(AnimBuilder builder) {
        this.builder = builder;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        AnimBuilder animBuilder = this.builder;
        // endAction is read at callback time rather than captured at build, so it reflects the
        // latest setEndAction; a null endAction means nothing runs.
        AnimBuilder.dispatch(animBuilder, animBuilder.endAction, animation);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        AnimBuilder.dispatch(this.builder, null, animation);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        AnimBuilder.dispatch(this.builder, null, animation);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationRepeat(Animator animation) {
        super.onAnimationRepeat(animation);
        AnimBuilder.dispatch(this.builder, null, animation);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationPause(Animator animation) {
        super.onAnimationPause(animation);
        AnimBuilder.dispatch(this.builder, null, animation);
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationResume(Animator animation) {
        super.onAnimationResume(animation);
        AnimBuilder.dispatch(this.builder, null, animation);
    }
}
