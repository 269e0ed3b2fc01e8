package com.android.systemui.screenshot;

import android.view.View;
import android.view.animation.Interpolator;

/**
 * What GlobalScreenshot2.createAnimator builds one float property animator from.
 */
final class AnimatorArgs {
    final View view;
    final String propertyName;
    final float[] values;
    final int duration;
    final Interpolator interpolator;

    AnimatorArgs(GlobalScreenshot2 owner, View view, String propertyName, float[] values, int duration,
            Interpolator interpolator) {
        this.view = view;
        this.propertyName = propertyName;
        this.values = values;
        this.duration = duration;
        this.interpolator = interpolator;
    }
}
