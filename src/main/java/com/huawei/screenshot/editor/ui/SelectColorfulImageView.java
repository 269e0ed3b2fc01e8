/*
 * Image view that tints each non-null drawable it is given with the button color state list built
 * from its context.
 */
package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.screenshot.utils.ScreenshotUtils;

public class SelectColorfulImageView extends ImageView {
    public SelectColorfulImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The tint is applied after the base call stores the drawable; a null drawable is still
        // stored but is not tinted.
        super.setImageDrawable(drawable);
        if (drawable != null) {
            androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable, ScreenshotUtils.createButtonColorStateList(getContext()));
        }
    }
}
