/*
 * A view that takes its width from the parent and is exactly as tall as the status bar when the
 * display has a notch or a cutout, and zero height otherwise. It can therefore reserve space above
 * content only on such displays.
 */
package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * NotchView
 */
public class NotchView extends View {
    /**
     * Kept for the DisplayUtils cutout and status bar queries in onMeasure.
     */
    private Context context;

    public NotchView(Context context) {
        super(context);
        this.context = context;
    }

    public NotchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NotchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public NotchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size from the spec is used whatever its mode, so with an UNSPECIFIED spec it may be
        // 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (DisplayUtils.hasNotch() || DisplayUtils.hasDisplayCutout(context)) {
            height = DisplayUtils.getStatusBarHeight(context);
        }
        // This overrides the dimensions that super.onMeasure just set.
        setMeasuredDimension(width, height);
    }

}
