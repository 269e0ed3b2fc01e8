/*
 * Shared AnimInterpolator constants, each built from four float parameters, so callers reuse one
 * instance per curve instead of creating their own.
 */
package com.huawei.screenshot.animation;

/**
 * Utility class to retrieve shared interpolators
 */
public class Interpolators {
    public static final AnimInterpolator FAST_OUT_SLOW_IN =
            new AnimInterpolator(0.3f, 0.15f, 0.1f, 0.85f);

    public static final AnimInterpolator SMOOTH = new AnimInterpolator(0.2f, 0f, 0.2f, 1f);

    public static final AnimInterpolator EASE_IN_OUT =
            new AnimInterpolator(0.33f, 0.00f, 0.67f, 1.00f);

}
