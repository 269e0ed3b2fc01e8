/*
 * Fades an alpha value from 0 to 255 over 500 ms. startFade resets the value and sets the duration
 * and an interpolator built from two control points. The base class then feeds progress into
 * applyProgress, and getAlpha returns the latest value.
 */
package com.huawei.screenshot.editor.imageshow;

import com.huawei.screenshot.animation.AnimInterpolator;
import com.huawei.screenshot.animation.TimedAnimation;

public class AlphaFadeAnimator extends TimedAnimation {

    private static final int MIN_DURATION = 500;

    private static final float SEGMENT_0_P1_X = 0.2f;
    private static final float SEGMENT_0_P1_Y = -0.05f;
    private static final float SEGMENT_0_P2_X = 0.0f;
    private static final float SEGMENT_0_P2_Y = 1.05f;

    private int alpha = 0;

    public void startFade(){
        this.alpha = 0;
        setDuration(MIN_DURATION);
        setInterpolator(new AnimInterpolator(SEGMENT_0_P1_X, SEGMENT_0_P1_Y, SEGMENT_0_P2_X, SEGMENT_0_P2_Y));

    }

    @Override
    protected void applyProgress(float progress) {
        // Scales progress to 8-bit alpha and truncates the result: 0.5 gives 127 and 1.0 gives
        // 255. The progress is not clamped here.
        this.alpha = (int) (progress * 255.0f);
    }

    public int getAlpha(){
        return this.alpha;
    }
}
