package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * Base of the editor's step seek bars: dp conversion and the layout direction of the locale.
 */
public abstract class AbstractSeekBarView extends View {
    public AbstractSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
