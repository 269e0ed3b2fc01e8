/*
 * A single spark: a randomly sized copy of a bitmap that flies from a launch point in a random
 * direction and accelerates steadily downward. launch gives it 15 updates of life. Each update
 * moves it one velocity step and adds 0.5 to its vertical speed, and draw fades it out as life
 * runs down. All particles share one static Paint, so a colour filter set on it tints every
 * particle.
 */
package com.huawei.screenshot.editor.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.huawei.screenshot.utils.BitmapHelper;

import java.security.SecureRandom;

public class Particle {
    private double life = -1;

    private Bitmap bitmap;

    private Matrix matrix;

    private static SecureRandom random = new SecureRandom();

    private double velocityX;

    private double velocityY;

    private double y;

    private double x;

    private static Paint sharedPaint = new Paint();

    public static Paint getSharedPaint() {
        return sharedPaint;
    }

    Particle(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix = new Matrix();
        float scaleFactor = 0;
        // The drawn width is 20 to 99 px; a zero-width bitmap gets scale 0. The matrix centres the
        // bitmap on the origin before scaling.
        float imageSize = random.nextInt(80) + 20;
        int width = bitmap.getWidth();
        if (width != 0) {
            scaleFactor = imageSize / width;
        }
        matrix.postTranslate(-width / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scaleFactor, scaleFactor);
    }

    public void deactivate() {
        life = -1;
    }

    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if ((isDead()) || (x <= 0) || (y <= 0)) {
            return;
        }
        // Alpha is 255 at launch and falls by 17 per update; the shared paint's alpha is set anew
        // before each draw, because other particles change it.
        sharedPaint.setAlpha((int) ((life / 15.0) * 255.0));
        Matrix drawMatrix = new Matrix(matrix);
        drawMatrix.postTranslate((float) x, (float) y);
        BitmapHelper.drawBitmapMatrixSafe(canvas, bitmap, drawMatrix, sharedPaint);
    }

    public boolean isDead() {
        return life < 0;
    }

    public void launch(double x, double y) {
        this.x = x;
        this.y = y;
        life = 15;
        double angle = random.nextDouble() * 2 * Math.PI;
        // Speed is 8 to 15 px per update.
        int speed = random.nextInt(8) + 8;
        velocityX = speed * Math.cos(angle);
        velocityY = speed * Math.sin(angle);
    }

    public void update() {
        if (isDead()) {
            return;
        }
        life--;
        x += velocityX;
        y += velocityY;
        velocityY += 0.5;
    }
}
