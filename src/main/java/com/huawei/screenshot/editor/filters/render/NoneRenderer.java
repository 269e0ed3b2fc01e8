package com.huawei.screenshot.editor.filters.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.huawei.screenshot.editor.filters.FilterParams;
import com.huawei.screenshot.helper.TransformCache;

/**
 * Type 0: no effect, nothing is drawn.
 */
public class NoneRenderer implements FilterRenderer {
    @Override
    public void render(Bitmap src, Canvas canvas, Matrix matrix, FilterParams params, TransformCache cache) {
    }
}
