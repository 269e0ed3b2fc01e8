package com.android.systemui.screenshot;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.LinearLayout;

/**
 * The flash layout: its window state (0 none, 1 adding, 2 shown, 3 removing) and its flash
 * animator.
 */
public class HwImageScaleLinearLayout extends LinearLayout {
    ValueAnimator animator;
    private int mState = 0;

    public HwImageScaleLinearLayout(Context context) {
        super(context);
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }
}
