/*
 * Builds an ObjectAnimator that moves a view along translationX or translationY. The begin and end
 * positions are the TranslationAnimDirection factors multiplied by the offset. Timing and listener
 * come from AnimBuilder.applyConfig.
 */
package com.huawei.screenshot.anim.animbuilder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.android.systemui.screenshot.util.ScreenshotLog;

public class TranslationAnimBuilder extends AnimBuilder {
    /**
     * With the default offset of 0, every direction gives begin and end values of 0, so the
     * animator does not move the view.
     */
    private float offset = 0.0f;
    private TranslationAnimDirection direction = TranslationAnimDirection.RIGHT_IN;

    public TranslationAnimBuilder(View targetView) {
        super(targetView);
    }

    public Animator build() {
        // E.g. RIGHT_IN with offset 300 gives begin -300 and end 0, so the view slides in from the
        // left to its resting place.
        float begin = this.direction.computeBeginValue(this.offset);
        float end = this.direction.computeEndValue(this.offset);
        String property = this.direction.getProperty();
        if (this.targetView == null) {
            ScreenshotLog.info("TranslationAnimBuilder", "targetView is empty");
            return null;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.targetView, property, begin, end);
        applyConfig(anim);
        return anim;
    }

    public TranslationAnimBuilder setOffset(float offset) {
        this.offset = offset;
        return this;
    }

    public TranslationAnimBuilder setDirection(TranslationAnimDirection direction) {
        this.direction = direction;
        return this;
    }
}
