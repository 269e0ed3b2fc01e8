/*
 * Builds an ObjectAnimator that scales a view along one axis from 1.0 to a target scale, with
 * timing and listener applied by AnimBuilder.applyConfig.
 */
package com.huawei.screenshot.anim.animbuilder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.android.systemui.screenshot.util.ScreenshotLog;

public class ScaleAnimBuilder extends AnimBuilder {
    private ScaleAnimDirection direction = ScaleAnimDirection.SCALE_X;
    /**
     * The default of 0 shrinks the view to nothing along the chosen axis.
     */
    private float scale = 0.0f;

    public ScaleAnimBuilder(View targetView) {
        super(targetView);
    }

    public Animator build() {
        View view = this.targetView;
        if(view == null) {
            ScreenshotLog.info("ScaleAnimBuilder", "targetView is empty");
            return null;
        }
        // The start is fixed at 1.0, not the view's current scale; e.g. SCALE_Y with
        // setScale(0.5f) animates scaleY from 1.0 to 0.5.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, this.direction.getProperty(), 1.0f, this.scale);
        applyConfig(anim);
        return anim;
    }

    public ScaleAnimBuilder setDirection(ScaleAnimDirection direction) {
        this.direction = direction;
        return this;
    }

    public ScaleAnimBuilder setScale(float scale) {
        this.scale = scale;
        return this;
    }
}
