/*
 * Sets one ColorStateList, fixed at construction, as the text color of each TextView passed to
 * accept; any other object type throws ClassCastException.
 */
package com.huawei.screenshot.editor.ui;

import android.content.res.ColorStateList;
import android.widget.TextView;

import java.util.function.Consumer;

public final class MosaicTextColorConsumer implements Consumer {
    public final ColorStateList textColor;

    public MosaicTextColorConsumer(ColorStateList colorStateList) {
        this.textColor = colorStateList;
    }

    @Override
    public final void accept(Object view) {
        ((TextView) view).setTextColor(this.textColor);
    }
}
