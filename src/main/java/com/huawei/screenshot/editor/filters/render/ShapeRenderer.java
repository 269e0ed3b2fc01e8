package com.huawei.screenshot.editor.filters.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.huawei.screenshot.editor.filters.FilterParams;
import com.huawei.screenshot.helper.TransformCache;

/**
 * Types 5-6: src itself (shape 0) or src blurred (shape 1).
 */
public class ShapeRenderer implements FilterRenderer {
    private static final int BLUR_DOWNSCALE = 8;

    private final int shape;

    public ShapeRenderer(int shape) {
        this.shape = shape;
    }

    @Override
    public void render(Bitmap src, Canvas canvas, Matrix matrix, FilterParams params, TransformCache cache) {
        if (src == null || src.isRecycled()) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Matrix draw = new Matrix();
        Bitmap bitmap = src;
        if (shape == 1) {
            bitmap = MosaicRenderer.pixelate(src, BLUR_DOWNSCALE, cache);
            draw.setScale((float) src.getWidth() / bitmap.getWidth(), (float) src.getHeight() / bitmap.getHeight());
        }
        if (matrix != null) {
            draw.postConcat(matrix);
        }
        canvas.drawBitmap(bitmap, draw, paint);
    }
}
