/*
 * Adapts an Android animator's end event to a FinishListener: when the animator reports its end,
 * onFinish is called once. A null listener turns the end event into a no-op.
 */
package com.huawei.screenshot.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimatorEndListener extends AnimatorListenerAdapter {
    final FinishListener finishListener;

    AnimatorEndListener(FinishListener listener) {
        finishListener = listener;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (finishListener == null) {
            return;
        }
        finishListener.onFinish();
    }
}
