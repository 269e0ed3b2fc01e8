/*
 * Lets a render ask its host to redraw, as CropRender's applyMatrix does.
 */
package com.huawei.screenshot.render;

public interface Invalidatable {
    void invalidate();
}
