/*
 * Cuts a freeform region out of a bitmap. The path is mapped from its own bounds onto the target
 * rectangle and filled as an opaque mask the size of the source. The source is then drawn into a
 * bitmap of the rectangle's size, with the mask applied through DST_IN, so only pixels inside the
 * path keep their alpha.
 */
package com.huawei.smartshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ShotBitmapCropper {

    public static final int DEFAULT_MODE = 0;
    private static Matrix matrix = new Matrix();
    private static Paint paint;
    static {
        paint = new Paint();
        paint.setAlpha(255);
        paint.setColor(Color.argb(255,255,255,255));
        paint.setStyle(Paint.Style.FILL);
    }

    public static Bitmap cropBitmap(Bitmap bitmap, Path path, RectF pathRect, Rect cropRect) {
        if (bitmap == null || path == null || pathRect == null || cropRect == null) {
            return null;
        }
        path.close();
        // An empty crop rect is widened on the caller's own Rect: a zero-size rect at 10,10
        // becomes 9,9,10,10, which gives a one-by-one output.
        if (cropRect.isEmpty()) {
            //expand a pixel for last rect line
            cropRect.left = cropRect.left - 1;
            cropRect.top = cropRect.top - 1;
        }

        if (pathRect.width() <= 0 || pathRect.height() <= 0) {
            return null;
        }

        // Scale maps path bounds onto crop size; a 200-wide path bound into a 100-wide crop gives
        // sx 0.5.
        float sx = cropRect.width() / pathRect.width();
        float sy = cropRect.height() / pathRect.height();

        // The shared static matrix is reset so no earlier transform carries over; it then moves
        // the path's top-left to the origin, scales it, and shifts it to the crop's top-left.
        matrix.reset();
        matrix.postTranslate(-pathRect.left, -pathRect.top);
        matrix.postScale(sx, sy);
        matrix.postTranslate(cropRect.left, cropRect.top);
        Bitmap maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig(),
                bitmap.hasAlpha(), bitmap.getColorSpace());
        Canvas maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(Color.argb(0,0,0,0));
        maskCanvas.setMatrix(matrix);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskCanvas.setDrawFilter(pfd);
        maskCanvas.drawPath(path, paint);

        Bitmap cropBitmap = Bitmap.createBitmap(cropRect.width(), cropRect.height(),
                bitmap.getConfig(), bitmap.hasAlpha(), bitmap.getColorSpace());
        Canvas resultCanvas = new Canvas(cropBitmap);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        resultCanvas.save();
        // Shifting by the negative crop origin puts source pixel (left, top) at output (0,0), and
        // the mask, drawn in the same source coordinates, lines up with it.
        resultCanvas.translate(-cropRect.left, -cropRect.top);
        resultCanvas.drawBitmap(bitmap, 0, 0, null);
        resultCanvas.drawBitmap(maskBitmap, 0, 0, paint);
        resultCanvas.restore();
        maskBitmap.recycle();
        return cropBitmap;
    }

}
