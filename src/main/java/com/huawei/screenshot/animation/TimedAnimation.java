/*
 * Base animation driven by timestamps the caller supplies. start arms it, the first advance
 * records the start time, and each advance turns elapsed time into clamped, interpolated progress
 * for the subclass's applyProgress. The end callback fires once, at completion or on cancel.
 */
package com.huawei.screenshot.animation;

import android.view.animation.Interpolator;

import com.huawei.screenshot.utils.ScreenshotUtils;

public abstract class TimedAnimation {
    protected int duration;
    protected Interpolator interpolator;
    protected boolean running = false;
    /**
     * -2 means idle; -1 means started but still waiting for its first advance.
     */
    protected long startTime = -2;
    private EndCallback endCallback;

    public boolean advance(long now) {
        if (startTime == -2) {
            return false;
        }
        if (startTime == -1) {
            startTime = now;
        }
        int elapsed = (int) (now - startTime - 0);
        float progress = 1;
        // Elapsed time over duration, clamped to 0..1: 150 of 300 gives 0.5. A duration of 0 or
        // less jumps straight to 1.
        if (duration > 0) {
            progress = ScreenshotUtils.clampFloat(elapsed / (float) duration, 0f, 1f);
        }
        applyProgress(interpolator != null ? interpolator.getInterpolation(progress) : progress);
        if (elapsed >= duration) {
            startTime = -2;
            if (running) {
                running = false;
                if (endCallback != null) {
                    endCallback.onEnd();
                }
            }
        }
        // Returns false on the finishing frame, after the final progress has been applied.
        return running;
    }

    public void cancel() {
        startTime = -2;
        if (running) {
            running = false;
            if (endCallback != null) {
                endCallback.onEnd();
            }
        }
    }

    public boolean isRunning() {
        return startTime != -2;
    }

    protected abstract void applyProgress(float value);

    public void setDuration(int newDuration) {
        duration = newDuration;
    }

    public void setInterpolator(Interpolator newInterpolator) {
        interpolator = newInterpolator;
    }

    public void start() {
        running = true;
        startTime = -1;
    }
}
