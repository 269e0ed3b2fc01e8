/*
 * Builds an ObjectAnimator that fades a view's alpha between the begin and end values of the
 * chosen AlphaAnimDirection, defaulting to a fade-in from 0 to 1. Duration, delay, interpolator
 * and listener come from AnimBuilder.applyConfig.
 */
package com.huawei.screenshot.anim.animbuilder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.android.systemui.screenshot.util.ScreenshotLog;

public class AlphaAnimBuilder extends AnimBuilder {
    private AlphaAnimDirection direction = AlphaAnimDirection.FADE_IN;

    public AlphaAnimBuilder(View targetView) {
        super(targetView);
    }

    /**
     * Returns null when no target view was given, so callers must check before starting; each call
     * creates a new animator.
     */
    public Animator build() {
        float begin = this.direction.getBeginFactor();
        float end = this.direction.getEndFactor();
        String property = this.direction.getProperty();
        if (this.targetView == null) {
            ScreenshotLog.info("AlphaAnimBuilder", "targetView is empty");
            return null;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.targetView, property, begin, end);
        applyConfig(anim);
        return anim;
    }

    /**
     * Returns this subtype, unlike the base setters which return Object, so chain it before them
     * or cast.
     */
    public AlphaAnimBuilder setDirection(AlphaAnimDirection direction) {
        this.direction = direction;
        return this;
    }
}
