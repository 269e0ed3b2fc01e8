/*
 * Color.parseColor turns each #AARRGGBB string into a packed color int once, when the class loads;
 * a malformed string would throw IllegalArgumentException at that point.
 */
package com.huawei.screenshot.editor.ui;

import android.graphics.Color;

public class ColorPalette {
    private static final int SELECTED_COLOR = Color.parseColor("#FF0D9FFB");
    private static final int SELECTED_CANVAS_COLOR = Color.parseColor("#DBFFFFFF");
    private static final int UNSELECTED_COLOR = Color.parseColor("#99FFFFFF");

    public ColorPalette(int normalColor, int selectColor) {
    }
}
