package com.huawei.screenshot.editor.filters.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.huawei.screenshot.editor.filters.FilterParams;
import com.huawei.screenshot.helper.TransformCache;

/**
 * Types 7-14: the pattern picture tiled over the canvas.
 */
public class PatternRenderer implements FilterRenderer {
    private final int drawableRes;
    private final Context context;
    private Bitmap pattern;

    public PatternRenderer(int drawableRes, Context context) {
        this.drawableRes = drawableRes;
        this.context = context;
    }

    @Override
    public void render(Bitmap src, Canvas canvas, Matrix matrix, FilterParams params, TransformCache cache) {
        if (pattern == null && context != null) {
            pattern = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        }
        if (pattern == null) {
            return;
        }
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        if (matrix != null) {
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        canvas.drawPaint(paint);
    }
}
