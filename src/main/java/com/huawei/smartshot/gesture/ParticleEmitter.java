package com.huawei.smartshot.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * The type Particle emitter.
 *
 */
@SuppressWarnings("PMD")
public class ParticleEmitter {

    private Particle[] mParticles;

    private Sparkle[] mSparkles;

    private int mMaxParticles;

    /**
     * Instantiates a new Particle emitter.
     *
     * @param maxParticles
     *        the max particles
     * @param bitmap
     *        the bitmap
     * @param maxEmitted
     *        the max particles launched by one emitAt call
     */
    public ParticleEmitter(int maxParticles, Bitmap bitmap, int maxEmitted) {
        // Both arrays hold maxParticles slots. maxEmitted caps how many particles one emitAt
        // call launches.
        mSparkles = new Sparkle[maxParticles];
        mParticles = new Particle[maxParticles];
        // Without a bitmap the slots stay null, and the sparkle loops check for that.
        if(bitmap != null) {
            for (int i = 0; i < maxParticles; i++) {
                mParticles[i] = new Particle(bitmap);
                mSparkles[i] = new Sparkle(bitmap);
            }
        }
        mMaxParticles = maxEmitted;
    }

    /**
     * Emit along path.
     *
     * @param path
     *        the path
     * @param interval
     *        the interval
     */
    public void emitAlongPath(Path path, long interval) {
        PathMeasure contours = new PathMeasure(path, false);
        PathMeasure lastContour = new PathMeasure(path, false);

        // Leaves lastContour on the last contour. The caller moves to a new point for every
        // segment, so this is the segment just appended.
        while(contours.nextContour())
            lastContour.nextContour();

        float[] pos = {0.0F, 0.0F};
        float measurePosition = 0.0F;
        float totalDistance = lastContour.getLength();
        float currentInterval = interval;
        // One sparkle is placed every 5 px, and the interval is shared out evenly. For example,
        // length 23 gives ceil(4.6) = 5 steps, and interval 100 gives 20 ms per step. Intervals
        // then run 100, 80, 60, and so on, so later sparkles live longer.
        float deltaInterval = currentInterval / (float) Math.ceil(totalDistance / 5.0F);
        for (Sparkle sparkle : mSparkles) {
            // Only finished sparkles are reused. Placement stops past the contour end or when free
            // slots run out.
            if (sparkle != null && sparkle.isFinished() && measurePosition <= totalDistance) {
                lastContour.getPosTan(measurePosition, pos, null);
                sparkle.start(pos[0], pos[1], currentInterval);
                measurePosition += 5.0F;
                currentInterval -= deltaInterval;
            }
        }
    }

    /**
     * Deactivate all.
     */
    public void deactivateAll() {
        for(Particle p: mParticles)
            if (p != null)
                p.deactivate();
    }

    /**
     * Draw all.
     *
     * @param canvas
     *        the canvas
     */
    public void drawAll(Canvas canvas) {
        for (Sparkle sparkle : mSparkles) {
            if (sparkle != null) {
                sparkle.draw(canvas);
            }
        }

        for(Particle p: mParticles) {
            if (p != null && !p.isDead()) {
                p.draw(canvas);
            }
        }
    }

    /**
     * Emit at.
     *
     * @param x
     *        the x
     * @param y
     *        the y
     */
    public void emitAt(double x, double y) {
        // Launches at most mMaxParticles dead particles per call, and live particles are left
        // untouched.
        int emitted = 0;
        for(Particle p: mParticles) {
            if(p != null && p.isDead() && (emitted < mMaxParticles)) {
                ++emitted;
                p.launch(x, y);
            }
        }
    }

    /**
     * Sets tint.
     *
     * @param color
     *        the color
     */
    public void setTint(int color) {
        // The particle paint is static, so this tints every particle at once.
        Particle.getPaint().setColorFilter(new LightingColorFilter(color, 1));
        for (Sparkle sparkle : mSparkles) {
            if (sparkle != null) {
                sparkle.setTint(color);
            }
        }
    }

    /**
     * update particles
     */
    public void update() {
        // Relies on both arrays having the same length, since one index walks both.
        for(int i = 0; i < mSparkles.length; i++) {
            if (mSparkles[i] != null) {
                mSparkles[i].update();
            }
            if (mParticles[i] != null) {
                mParticles[i].update();
            }
        }
    }

}
