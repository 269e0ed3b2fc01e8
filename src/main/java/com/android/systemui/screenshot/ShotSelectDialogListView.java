/*
 * Shows the shot-type list, ignoring null touch events and picking its height limit from font
 * scale and orientation.
 */
package com.android.systemui.screenshot;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ShotSelectDialogListView extends ListView {
    public ShotSelectDialogListView(Context context) {
        super(context);
    }

    public ShotSelectDialogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShotSelectDialogListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShotSelectDialogListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // A null event is reported as unhandled instead of being passed to ListView.
        if (e == null) {
            return false;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Configuration conf = getResources().getConfiguration();
        // Large fonts in landscape measure the full content height unbounded
        int largeFontHeightSpec = View.MeasureSpec.makeMeasureSpec(536870911, conf.orientation == Configuration.ORIENTATION_PORTRAIT ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        // Below a font scale of 1.5, the height is AT_MOST a large fixed bound whatever the
        // orientation. At 1.5 or above it uses largeFontHeightSpec, which is AT_MOST in portrait.
        super.onMeasure(widthMeasureSpec,
                conf.fontScale < 1.5f ? View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST) : largeFontHeightSpec);
    }
}
