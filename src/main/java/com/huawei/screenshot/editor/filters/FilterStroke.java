package com.huawei.screenshot.editor.filters;

/**
 * One touch point of a paint stroke in image pixels, with the tool that made it: filter type 1 is
 * the eraser, tool index 0 the doodle brush, 1 the mosaic.
 */
public class FilterStroke {
    final float x;
    final float y;
    final int filterType;
    final boolean toggled;
    final int toolIndex;
    final float strokeScale;

    public FilterStroke(float x, float y, int filterType, boolean toggled, int toolIndex, float strokeScale) {
        this.x = x;
        this.y = y;
        this.filterType = filterType;
        this.toggled = toggled;
        this.toolIndex = toolIndex;
        this.strokeScale = strokeScale;
    }
}
