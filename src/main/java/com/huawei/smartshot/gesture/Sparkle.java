/*
 * A sparkle that lives up to 400 ms minus a start offset, shrinking and fading in step with its
 * remaining time. start sets the position and lifetime, update subtracts real elapsed time and
 * rebuilds the matrix and alpha, and draw paints the bitmap. Each sparkle has its own Paint, which
 * setTint colours.
 */
package com.huawei.smartshot.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * The type Sparkle.
 *
 */
public class Sparkle {

    private Paint mPaint;

    private Bitmap mBitmap;

    private Matrix mMatrix;

    private double mPosX;

    private double mPosY;

    /**
     * A negative value means finished, and new sparkles start finished so they can be started.
     */
    private double mRemainingTime = -1 ;

    /**
     * Drawn width in pixels, 100 when started.
     */
    private float mScale;

    private long mLastUpdateTime;

    /**
     * Instantiates a new Sparkle.
     *
     * @param bitmap
     *        the bitmap
     */
    public Sparkle(Bitmap bitmap) {
        mPaint = new Paint();
        mBitmap = bitmap;
        mMatrix = new Matrix();
    }

    /**
     * Draw.
     *
     * @param canvas
     *        the canvas
     */
    public void draw(Canvas canvas) {
        // The matrix is only rebuilt in update, so a draw before the first update uses whatever
        // matrix was left before.
        if (canvas == null || isFinished() || mPosX <= 0.0 || mPosY <= 0.0) {
            return;
        }

        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
    }

    /**
     * Is finished boolean.
     *
     * @return
     *        the boolean
     */
    public boolean isFinished() {
        return mRemainingTime < 0;
    }

    /**
     * Start.
     *
     * @param x
     *        the x
     * @param y
     *        the y
     * @param interval
     *        the interval
     */
    public void start(double x, double y, float interval) {
        mPosX = x;
        mPosY = y;
        // A larger interval means a shorter life, e.g. 150 gives 250 ms. An interval of more than
        // 400 leaves the sparkle finished at once.
        mRemainingTime = 400.0 - interval;
        mScale = 100.0f;
        mLastUpdateTime = System.currentTimeMillis();
    }

    /**
     * Sets tint.
     *
     * @param color
     *        the color
     */
    public void setTint(int color) {
        mPaint.setColorFilter(new LightingColorFilter(color, 1));
    }

    /**
     * Update spark
     */
    public void update() {
        if (isFinished()) {
            return;
        }

        long curTime = System.currentTimeMillis();
        long deltaTime = curTime - mLastUpdateTime;
        // A clock that goes backwards would otherwise extend the sparkle's life.
        if (deltaTime < 0L) {
            deltaTime = 0L;
        }
        mLastUpdateTime = curTime;

        mRemainingTime -= deltaTime;
        // Size and opacity both follow the share of 400 ms left: 200 ms left gives width 50 and
        // alpha 127.
        mScale = (float) (( mRemainingTime / 400.0) * 100.0);

        mMatrix.reset();
        mMatrix.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);

        // Turns the pixel width into a scale factor for the bitmap.
        float scale = mScale / mBitmap.getWidth();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((float) mPosX, (float) mPosY);

        mPaint.setAlpha((int) ((mRemainingTime / 400.0) * 255));
    }

}
