package com.huawei.screenshot.editor.imageshow;

import android.graphics.RectF;

/**
 * Turns a crop in fractions into picture pixels, inside the picture.
 */
public final class CropBoundsHelper {
    private CropBoundsHelper() {
    }

    public static void computeBounds(RectF cropRect, CropBounds bounds, int width, int height) {
        if (cropRect == null || bounds == null) {
            return;
        }
        bounds.left = clamp(Math.round(cropRect.left * width), width);
        bounds.top = clamp(Math.round(cropRect.top * height), height);
        bounds.right = clamp(Math.round(cropRect.right * width), width);
        bounds.bottom = clamp(Math.round(cropRect.bottom * height), height);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
