package com.huawei.screenshot.editor.filters.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;

import com.huawei.screenshot.editor.filters.FilterParams;
import com.huawei.screenshot.helper.TransformCache;

/**
 * Type 1 (eraser): clears the canvas, so the picture under it shows again.
 */
public class ClearRenderer implements FilterRenderer {
    @Override
    public void render(Bitmap src, Canvas canvas, Matrix matrix, FilterParams params, TransformCache cache) {
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    }
}
