/*
 * Applies one fixed ColorStateList as the text color of each TextView it receives, for use with
 * Stream.forEach; any object that is not a TextView throws ClassCastException.
 */
package com.huawei.screenshot.editor.ui;

import android.content.res.ColorStateList;
import android.widget.TextView;

import java.util.function.Consumer;

public final class BrushTextColorConsumer implements Consumer {
    public final ColorStateList textColor;

    public BrushTextColorConsumer(ColorStateList colorStateList) {
        this.textColor = colorStateList;
    }

    @Override
    public final void accept(Object view) {
        ((TextView) view).setTextColor(this.textColor);
    }
}
