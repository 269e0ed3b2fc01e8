/*
 * Owns two equal-sized pools, fading sprites and particles, and reuses whichever entries are dead.
 * emitAlongPath lays sprites along a path's last contour, and emitAt bursts particles at a point.
 * update advances every pool entry, and draw paints the sprites with particles on top. Without a
 * bitmap both pools keep null slots, and each method skips nulls.
 */
package com.huawei.screenshot.editor.gesture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;

public class ParticleEmitter {
    private FadingSprite[] sprites;

    private Particle[] particles;

    private int maxActive;

    public ParticleEmitter(int count, Bitmap bitmap, int maxActive) {
        sprites = new FadingSprite[count];
        particles = new Particle[count];
        if (bitmap != null) {
            for (int i = 0; i < count; i++) {
                particles[i] = new Particle(bitmap);
                sprites[i] = new FadingSprite(bitmap);
            }
        }
        this.maxActive = maxActive;
    }

    public void emitAlongPath(Path path, long duration) {
        PathMeasure pathMeasure = new PathMeasure(path, false);
        // Stepping this second measure once for each successful nextContour of the first leaves it
        // on the path's final contour.
        PathMeasure lastContourMeasure = new PathMeasure(path, false);
        while (pathMeasure.nextContour()) {
            lastContourMeasure.nextContour();
        }
        float[] coords = new float[] {0, 0};
        float len = lastContourMeasure.getLength();
        float distance = 0.0f;
        float remaining = duration;
        // One sprite every 5 px: length 23 and duration 40 ms give ceil(4.6) = 5 steps of 8 ms,
        // placing sprites at 0 to 20 px with lifeTime 40, 32, 24, 16, 8, so the start of the
        // segment fades first.
        float durationPerStep = remaining
            / (float) Math.ceil(len / 5);
        for (FadingSprite containedSprite : sprites) {
            if (containedSprite != null && containedSprite.isDead()
                && distance <= len) {
                lastContourMeasure.getPosTan(distance, coords, null);
                containedSprite.start(coords[0], coords[1], remaining);
                distance += 5;
                remaining -= durationPerStep;
            }
        }
    }

    /**
     * Only particles are stopped; sprites already started keep fading out.
     */
    public void resetParticles() {
        for (Particle containedParticle : particles) {
            if (containedParticle != null) {
                containedParticle.deactivate();
            }
        }
    }

    public void draw(Canvas canvas) {
        for (FadingSprite sprite : sprites) {
            if (sprite != null) {
                sprite.draw(canvas);
            }
        }
        for (Particle particle : particles) {
            if (particle != null && !particle.isDead()) {
                particle.draw(canvas);
            }
        }
    }

    public void emitAt(double x, double y) {
        int activeParticles = 0;
        for (Particle particle : particles) {
            // Up to maxActive dead particles are launched per call; live ones are left alone.
            if (particle != null && particle.isDead() && activeParticles < maxActive) {
                activeParticles++;
                particle.launch(x, y);
            }
        }
    }

    public void setColor(int color) {
        // LightingColorFilter multiplies each channel by the colour and adds 1, tinting the bitmap
        // for every particle through the shared paint.
        Particle.getSharedPaint().setColorFilter(
            new LightingColorFilter(color, 1));
        for (FadingSprite sprite : sprites) {
            if (sprite != null) {
                sprite.setColor(color);
            }
        }
    }

    public void update() {
        // One counter indexes both pools, relying on the constructor giving them the same length.
        for (int i = 0, length = sprites.length; i < length; i++) {
            if (sprites[i] != null) {
                sprites[i].update();
            }
            if (particles[i] != null) {
                particles[i].update();
            }
        }
    }
}
