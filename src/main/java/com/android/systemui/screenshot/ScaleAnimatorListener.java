/*
 * Copies each Float value from the animator onto both the X and Y scale of the view, so it scales
 * uniformly; a null animator or a non-Float value leaves the view unchanged.
 */
package com.android.systemui.screenshot;

import android.animation.ValueAnimator;
import android.view.View;

import com.android.systemui.screenshot.util.ScreenshotLog;

class ScaleAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
  final View view;

  ScaleAnimatorListener(DragTouchListener controller, View view) {
    this.view = view;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    if (animation == null) {
      ScreenshotLog.warn("HwGlobalScreenshot", "onAnimationUpdate animation is null");
      return;
    }

    if (animation.getAnimatedValue() instanceof Float) {
      float scale = (Float) animation.getAnimatedValue();
      view.setScaleX(scale);
      view.setScaleY(scale);
    }
  }
}
