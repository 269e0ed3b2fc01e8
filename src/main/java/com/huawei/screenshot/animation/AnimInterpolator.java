package com.huawei.screenshot.animation;

import android.view.animation.PathInterpolator;

/**
 * A cubic Bezier easing curve through (0,0), (x1,y1), (x2,y2) and (1,1).
 */
public class AnimInterpolator extends PathInterpolator {
    public AnimInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
