package com.huawei.screenshot.editor.imageshow;

/**
 * A crop in picture pixels.
 */
public class CropBounds {
    int left;
    int top;
    int right;
    int bottom;
}
