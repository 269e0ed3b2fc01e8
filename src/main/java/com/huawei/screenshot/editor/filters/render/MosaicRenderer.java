package com.huawei.screenshot.editor.filters.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.huawei.screenshot.editor.filters.FilterParams;
import com.huawei.screenshot.helper.TransformCache;

/**
 * Types 2-4: src in square cells, the cell larger for each level (0 fine to 2 coarse).
 */
public class MosaicRenderer implements FilterRenderer {
    private static final int[] CELL_SIZES = {12, 24, 40};

    private final int level;

    public MosaicRenderer(int level) {
        this.level = Math.max(0, Math.min(level, CELL_SIZES.length - 1));
    }

    @Override
    public void render(Bitmap src, Canvas canvas, Matrix matrix, FilterParams params, TransformCache cache) {
        if (src == null || src.isRecycled()) {
            return;
        }
        Bitmap cells = pixelate(src, CELL_SIZES[level], cache);
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        Matrix draw = new Matrix();
        draw.setScale((float) src.getWidth() / cells.getWidth(), (float) src.getHeight() / cells.getHeight());
        if (matrix != null) {
            draw.postConcat(matrix);
        }
        canvas.drawBitmap(cells, draw, paint);
    }

    static Bitmap pixelate(Bitmap src, int cell, TransformCache cache) {
        String key = "mosaic-" + cell + "-" + System.identityHashCode(src) + "-" + src.getGenerationId();
        Bitmap cached = cache == null ? null : cache.get(key);
        if (cached != null) {
            return cached;
        }
        int width = Math.max(1, src.getWidth() / cell);
        int height = Math.max(1, src.getHeight() / cell);
        Bitmap cells = Bitmap.createScaledBitmap(src, width, height, true);
        if (cache != null) {
            cache.put(key, cells);
        }
        return cells;
    }
}
