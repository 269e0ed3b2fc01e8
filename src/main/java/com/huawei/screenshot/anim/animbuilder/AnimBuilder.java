/*
 * Holds the settings shared by the alpha, scale and translation builders and applies them to each
 * animator those builders create. Each subclass constructs an ObjectAnimator in build and passes
 * it to applyConfig. applyConfig sets duration, delay and interpolator, and attaches an
 * AnimBuilderListener that passes the animator to endAction when it starts.
 */
package com.huawei.screenshot.anim.animbuilder;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;

import java.util.Objects;
import java.util.function.Consumer;

public abstract class AnimBuilder {
    protected Consumer endAction = null;
    protected long startDelay = 0;
    protected long duration = 0;
    protected final View targetView;
    protected TimeInterpolator interpolator;

    /**
     * Throws NullPointerException when the builder is null; a null consumer is skipped, so
     * callbacks with no action do nothing.
     */
    static void dispatch(AnimBuilder animBuilder, Consumer consumer, Animator animation) {
        Objects.requireNonNull(animBuilder);
        if(consumer != null) {
            consumer.accept(animation);
        }
    }

    protected AnimBuilder(View targetView) {
        this.targetView = targetView;
    }

    protected void applyConfig(Animator animation) {
        animation.setDuration(this.duration);
        animation.setStartDelay(this.startDelay);
        // With the default null interpolator, ValueAnimator falls back to linear interpolation.
        animation.setInterpolator(this.interpolator);
        // The listener reads endAction from the builder when the callback fires, so setting a new
        // end action after build still changes what an already built animator runs.
        animation.addListener(new AnimBuilderListener(this));
    }

    /**
     * The default of 0 makes the animation jump to its end value; ValueAnimator throws
     * IllegalArgumentException for a negative value when build applies it.
     */
    public Object setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Object setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public Object setEndAction(Consumer endAction) {
        this.endAction = endAction;
        return this;
    }

    public Object setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }
}
