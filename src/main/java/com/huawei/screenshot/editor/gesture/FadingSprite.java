/*
 * Draws one bitmap as a shrinking, fading trail mark centred on a point. start sets the position
 * and a remaining life in milliseconds. Each update subtracts the wall-clock time since the
 * previous call and rebuilds the matrix and alpha from that life. draw paints with them until life
 * drops below zero, so update must run before draw, because draw only uses the matrix and paint
 * that update prepared.
 */
package com.huawei.screenshot.editor.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.huawei.screenshot.utils.BitmapHelper;

public class FadingSprite {
    private Bitmap bitmap;

    private float scale;

    private double x;

    private double y;

    private double life = -1;

    private Paint paint = new Paint();

    private Matrix matrix;

    private long lastTimeMillis;

    public FadingSprite(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix = new Matrix();
    }

    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if ((isDead()) || (x <= 0) || (y <= 0)) {
            return;
        }
        BitmapHelper.drawBitmapMatrixSafe(canvas, bitmap, matrix, paint);
    }

    public boolean isDead() {
        return life < 0;
    }

    public void start(double x, double y, float lifeTime) {
        this.x = x;
        this.y = y;
        // A larger lifeTime leaves less of the 400 ms budget, e.g. lifeTime 40 gives life 360.
        life = 400 - lifeTime;
        scale = 100;
        lastTimeMillis = System.currentTimeMillis();
    }

    public void update() {
        if (isDead()) {
            return;
        }
        long current = System.currentTimeMillis();
        long duration = current - lastTimeMillis;
        // A clock that moved backwards counts as no elapsed time, so life never grows.
        if (duration < 0) {
            duration = 0;
        }
        lastTimeMillis = current;
        life = life - duration;
        // Life maps linearly to drawn width in pixels and to alpha: life 200 gives a width of 50
        // px and alpha 127.
        scale = (float) (life / 400.0 * 100);
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f,
            -bitmap.getHeight() / 2f);
        float scaleFactor = scale / bitmap.getWidth();
        matrix.postScale(scaleFactor, scaleFactor);
        matrix.postTranslate((float) x, (float) y);
        paint.setAlpha((int) (life / 400.0 * 255));
    }

    public void setColor(int color) {
        paint.setColorFilter(new LightingColorFilter(color, 1));
    }
}
