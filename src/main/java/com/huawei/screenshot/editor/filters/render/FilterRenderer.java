package com.huawei.screenshot.editor.filters.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.huawei.screenshot.editor.filters.FilterParams;
import com.huawei.screenshot.helper.TransformCache;

/**
 * Draws one paint effect of src onto canvas through matrix; the paint tools reveal it along their
 * strokes.
 */
public interface FilterRenderer {
    void render(Bitmap src, Canvas canvas, Matrix matrix, FilterParams params, TransformCache cache);
}
