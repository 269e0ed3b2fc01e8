package com.huawei.screenshot.editor.filters;

/**
 * What a paint stroke draws: the renderer index (0 none, 1 clear, 2-4 mosaic, 5-6 shape, 7-14
 * pattern), the brush colour, and the stroke radius in image pixels.
 */
public class FilterParams {
    private final int type;
    private final float radius;
    private final int color;

    public FilterParams(int type, float radius, int color) {
        this.type = type;
        this.radius = radius;
        this.color = color;
    }

    public int getType() {
        return type;
    }

    public float getRadius() {
        return radius;
    }

    public int getColor() {
        return color;
    }
}
