/*
 * A short-lived particle: launch places it with a random direction and speed, update moves it one
 * frame's step with a downward pull, and draw paints its bitmap at a random size, fading as its
 * life runs out. All particles share one Paint, so a colour filter set through getPaint tints
 * every particle.
 */
package com.huawei.smartshot.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.security.SecureRandom;

/**
 * The type Particle.
 *
 */
public class Particle {

    /**
     * Life counted in update calls.
     */
    private static final double INITIAL_LIFE = 15.0;

    private static SecureRandom sRandom = new SecureRandom();

    /**
     * Shared by every particle; draw sets the alpha before each use.
     */
    private static Paint sPaint = new Paint();

    private Bitmap mBitmap;

    private Matrix mMatrix;

    private double mPosX;

    private double mPosY;

    private double mVelX;

    private double mVelY;

    /**
     * A negative value means dead, and new particles start dead so emitAt can launch them.
     */
    private double mLife = -1.0;

    /**
     * Instantiates a new Particle.
     *
     * @param bitmap
     *        the bitmap
     */
    Particle(Bitmap bitmap) {
        mBitmap = bitmap;
        mMatrix = new Matrix();

        // The target drawn width is 20 to 99 pixels, divided by the bitmap width to give a factor,
        // e.g. 80 on a 50-wide bitmap gives 1.6. A zero width gives scale 0.
        float scale = sRandom.nextInt(80) + 20;
        int width = bitmap.getWidth();
        if (width != 0) {
            scale = scale / width;
        } else {
            scale = 0f;
        }

        // The bitmap is centred on the origin before scaling, so the position translation in draw
        // puts its centre at the particle's position.
        mMatrix.postTranslate(-width / 2f, -bitmap.getHeight() / 2f);
        mMatrix.postScale(scale, scale);
    }

    /**
     * Gets paint.
     *
     * @return
     *        the paint
     */
    public static Paint getPaint() {
        return sPaint;
    }

    /**
     * Deactivate.
     */
    public void deactivate() {
        mLife = -1.0;
    }

    /**
     * Draw.
     *
     * @param canvas
     *        the canvas
     */
    public void draw(Canvas canvas) {
        if (canvas == null || isDead() || mPosX <= 0.0 || mPosY <= 0.0) {
            return;
        }

        // Opacity follows remaining life: 15 gives 255 and 14 gives 238.
        sPaint.setAlpha((int) ((mLife / INITIAL_LIFE) * 255));

        // Works on a copy so that the base matrix keeps only the centring and scale.
        Matrix m = new Matrix(mMatrix);
        m.postTranslate((float) mPosX, (float) mPosY);
        canvas.drawBitmap(mBitmap, m, sPaint);
    }

    /**
     * Is dead boolean.
     *
     * @return
     *        the boolean
     */
    public boolean isDead() {
        return mLife < 0.0;
    }

    /**
     * Launch.
     *
     * @param x
     *        the x
     * @param y
     *        the y
     */
    public void launch(double x, double y) {
        this.mPosX = x;
        this.mPosY = y;
        this.mLife = INITIAL_LIFE;

        double theta = sRandom.nextDouble() * 2.0 * Math.PI;
        // Speed is 8 to 15 pixels per update in a random direction.
        double mag = sRandom.nextInt(8) + 8.0;

        this.mVelX = Math.cos(theta) * mag;
        this.mVelY = Math.sin(theta) * mag;
    }

    /**
     * Update particle
     */
    public void update() {
        if (isDead()) {
            return;
        }

        // Life falls by one per call, so a launched particle dies after 16 updates. Adding to Y
        // velocity makes it fall down the screen.
        this.mLife -= 1.0;
        this.mPosX += this.mVelX;
        this.mPosY += this.mVelY;
        this.mVelY += 0.5;
    }

}
