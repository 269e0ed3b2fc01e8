/*
 * Static helpers that animate views. fade and slide each build a single ObjectAnimator and pass it
 * to playTogether, which runs it inside an AnimatorSet and forwards the set's end to an optional
 * FinishListener through AnimatorEndListener. playTogetherWithDelay does the same with a start
 * delay.
 */
package com.huawei.screenshot.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TransitionAnimations {
    private static final AnimInterpolator EASE_IN_OUT = new AnimInterpolator(0.33f, 0.00f,
            0.67f, 1.00f);
    public static final AnimInterpolator FAST_OUT_SLOW_IN = new AnimInterpolator(0.3f, 0.15f,
            0.1f, 0.85f);

    static {
        "com.android.systemui:screenshot"
                .equals(EnterAnimationManager.getInstance().getStartFrom());
    }

    public TransitionAnimations() {
    }

    /**
     * A null listener is allowed, because AnimatorEndListener then ignores the end event.
     */
    public static void playTogether(List<Animator> animators, FinishListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new AnimatorEndListener(listener));
        set.setStartDelay(0);
        set.start();
    }

    /**
     * direction 1 fades in, and any other value fades out. With a null view nothing runs and the
     * listener is never called, yet true is returned.
     */
    public static boolean fade(View view, int direction, int time, FinishListener finishListener) {
        if (view != null) {
            Animator fadeAnimator;
            List<Animator> animators = new ArrayList<>(1);
            // Sets the starting alpha at once, so the view already shows it before the animator's
            // first frame.
            view.setAlpha(direction == 1 ? 0.0F : 1.0F);
            if (direction == 1) {
                fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0F, 1.0F});
            } else {
                fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0F, 0.0F});
            }
            // time is in milliseconds, the unit that ObjectAnimator.setDuration takes.
            fadeAnimator.setDuration(time);
            fadeAnimator.setInterpolator(EASE_IN_OUT);
            animators.add(fadeAnimator);
            playTogether(animators, finishListener);
        }
        return true;
    }

    /**
     * Slides along y in landscape and along x otherwise. Direction 1 moves from distance back to
     * 0, and any other value moves from 0 out to distance, over a fixed 300 ms with the default
     * interpolator. Only a null view returns false.
     */
    public static boolean slide(View view, int direction, int distance, boolean isLandscape,
            FinishListener finishListener) {
        if (view == null) {
            return false;
        }
        Animator animOut;
        String propertyName = isLandscape ? "translationY" : "translationX";
        if (direction == 1) {
            animOut = ObjectAnimator.ofFloat(view, propertyName,
                    new float[]{(float) distance, 0});
        } else {
            animOut = ObjectAnimator.ofFloat(view, propertyName,
                    new float[]{0, (float) distance});
        }
        animOut.setDuration(300);
        List<Animator> animators = new ArrayList<>(1);
        animators.add(animOut);
        playTogether(animators, finishListener);

        return true;
    }

    /**
     * Same as playTogether, except the set waits startDelay milliseconds before starting.
     */
    public static void playTogetherWithDelay(List<Animator> animators,
            FinishListener listener, int startDelay) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.addListener(new AnimatorEndListener(listener));
        set.setStartDelay(startDelay);
        set.start();
    }
}
