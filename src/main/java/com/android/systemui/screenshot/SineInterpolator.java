package com.android.systemui.screenshot;

import android.view.animation.Interpolator;

/**
 * Half sine wave over the first part of the input range, zero afterwards.
 */
public final class SineInterpolator implements Interpolator {
    public static final SineInterpolator INSTANCE = new SineInterpolator();

    private SineInterpolator() {
    }

    @Override
    public final float getInterpolation(float input) {
        int state = GlobalScreenshot.sStatus;
        return input <= 0.60465115F ? (float) Math.sin((input / 0.60465115F) * 3.141592653589793D) : 0.0f;
    }
}
