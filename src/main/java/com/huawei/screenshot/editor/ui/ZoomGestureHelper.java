/*
 * Turns two-finger move samples into zoom and pan on a caller-supplied Matrix. handleMoveEvent
 * first records both pointer positions; on each later sample it scales the matrix by the change in
 * pointer span and translates it by the midpoint movement, through clampScroll when a transform
 * listener is set. setMatrix must have been called before anything scales or pans. reset clears
 * pointer history, so the next gesture starts afresh, while updateBaseScale and
 * setScaleFromInitial choose the reference scale that gestureValid checks against.
 */
package com.huawei.screenshot.editor.ui;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.huawei.screenshot.editor.controller.MosaicUiController;
import com.huawei.screenshot.utils.ScreenshotUtils;

/** Helper for pinch-to-zoom gestures. */
public class ZoomGestureHelper {
  /**
   * The divisor that damps span changes: half the span change is added to this length and the sum
   * is divided by it.
   */
  private static final int SCALE_NORMALIZER = ScreenshotUtils.dpToPx(90);

  /**
   * The minimum span growth, in pixels, before a sample counts as spreading the fingers.
   */
  private static final float SPAN_THRESHOLD = ScreenshotUtils.dpToPx(1);

  private MatrixSource transformListener;

  private Matrix matrix;

  private float baseScale;

  private float maxScale;

  private float minScaleLimit;

  private float maxScaleLimit;

  /**
   * Pointer positions from the previous sample; -1 means no sample yet.
   */
  private float lastX1;

  private float lastY1;

  private float lastX2;

  private float lastY2;

  /**
   * False only while the fingers are spreading and the matrix scale has reached the reference
   * scale, baseScale or maxScale depending on scaleFromInitial.
   */
  private boolean gestureValid;

  private boolean scaleGestureActive;

  /**
   * Chooses the reference: true compares against baseScale, false against the running maxScale.
   */
  private boolean scaleFromInitial;

  /**
   * Set once the matrix is scaled or moved; only reset clears it.
   */
  private boolean matrixChanged;

  public ZoomGestureHelper() {
    scaleGestureActive = false;
    gestureValid = true;
    scaleFromInitial = true;
    baseScale = 1;
    maxScale = 1;
    minScaleLimit = 0;
    maxScaleLimit = Float.MAX_VALUE;
    lastX1 = -1;
    lastY1 = -1;
    lastX2 = -1;
    lastY2 = -1;
    matrix = null;
  }

  /**
   * Process a two-finger move event, computing and applying zoom and pan
   *
   * @param event Motion event
   * @param historyIndex Historical move index within the event
   * @param clampOnZoomOut Whether only zooming out may be applied
   */
  public void handleMoveEvent(MotionEvent event, int historyIndex, boolean clampOnZoomOut) {
    if (event == null) {
      return;
    }
    // Reads pointers 0 and 1 at historyIndex, so the event needs at least two pointers and an
    // index below getHistorySize().
    float currentX1 = event.getHistoricalX(0, historyIndex);
    float currentY1 = event.getHistoricalY(0, historyIndex);
    float currentX2 = event.getHistoricalX(1, historyIndex);
    float currentY2 = event.getHistoricalY(1, historyIndex);
    // The first sample after construction or reset only records positions; a negative coordinate
    // is treated the same as having no previous sample.
    if (lastX1 < 0 || lastY1 < 0 || lastX2 < 0 || lastY2 < 0) {
      lastX1 = currentX1;
      lastY1 = currentY1;
      lastX2 = currentX2;
      lastY2 = currentY2;
      return;
    }
    // Without a matrix the sample is only recorded, so nothing scales or pans until setMatrix.
    if (matrix != null) {
      float lastDx = lastX1 - lastX2;
      float lastDy = lastY1 - lastY2;
      float oldSpan = (float) Math.sqrt(lastDx * lastDx + lastDy * lastDy);
      float currentDx = currentX1 - currentX2;
      float currentDy = currentY1 - currentY2;
      float currentSpan = (float) Math.sqrt(currentDx * currentDx + currentDy * currentDy);
      // A shrinking span clears scaleGestureActive at once, but growth sets it only beyond
      // SPAN_THRESHOLD; smaller growth keeps the previous state.
      if (currentSpan < oldSpan) {
        scaleGestureActive = false;
      } else if (currentSpan > oldSpan && currentSpan - oldSpan > SPAN_THRESHOLD) {
        scaleGestureActive = true;
      }
      float activeScale = getMatrixScale(matrix);
      gestureValid = !scaleGestureActive
          || (scaleFromInitial
              ? activeScale < baseScale
              : activeScale < maxScale);
      // The pan follows the fingers' midpoint; a midpoint moving from (500, 800) to (510, 790)
      // pans by (10, -10).
      float midX = (currentX1 + currentX2) / 2;
      float midY = (currentY1 + currentY2) / 2;
      float lastMidX = (lastX1 + lastX2) / 2;
      float lastMidY = (lastY1 + lastY2) / 2;
      float dx = midX - lastMidX;
      float dy = midY - lastMidY;
      float delta = (currentSpan - oldSpan) / 2;
      // For example, a span growing from 200 to 236 px gives a delta of 18; if SCALE_NORMALIZER is
      // 270 px, the scale is 288 / 270, about 1.067.
      float scale = (SCALE_NORMALIZER + delta) / SCALE_NORMALIZER;
      // The X scale stands for the zoom level in the range checks below.
      float currentScale = getMatrixScale(matrix) * scale;
      // Both the X and the Y scale must stay within (0.5, 10), and the zoom within the min and max
      // scales.
      boolean scaleResult = false;
      if (currentScale < 10 && currentScale > 0.5f
          && currentScale >= minScaleLimit && currentScale <= maxScaleLimit) {
        float scaleY;
        if (matrix == null) {
          scaleY = 1.0f;
        } else {
          float[] values = new float[9];
          matrix.getValues(values);
          scaleY = values[Matrix.MSCALE_Y];
        }
        float nextScaleY = scaleY * scale;
        scaleResult = nextScaleY < 10 && nextScaleY > 0.5f;
      }
      // With clampOnZoomOut set, only a scale below 1 (fingers closing) is applied; panning still
      // happens either way.
      if (scaleResult && (!clampOnZoomOut || scale < 1.0f)) {
        matrix.postScale(scale, scale);
        matrixChanged |= scale != 1.0f;
      }
      if (transformListener != null) {
        // The listener's clampScroll result replaces the raw midpoint shift as the applied
        // translation.
        float[] translatedDxy =
            ((MosaicUiController) transformListener).clampScroll(dx, dy);
        matrix.postTranslate(translatedDxy[0], translatedDxy[1]);
        matrixChanged |= translatedDxy[0] != 0 || translatedDxy[1] != 0;
      } else {
        matrix.postTranslate(dx, dy);
        matrixChanged |= dx != 0 || dy != 0;
      }
    }
    // Positions are recorded after every sample, so each step compares only with the one just
    // before.
    lastX1 = currentX1;
    lastY1 = currentY1;
    lastX2 = currentX2;
    lastY2 = currentY2;
  }

  /**
   * Uses the MSCALE_X entry as the zoom level and returns 1 for a null matrix.
   */
  private float getMatrixScale(Matrix matrix) {
    if (matrix == null) {
      return 1.0f;
    }
    float[] values = new float[9];
    matrix.getValues(values);
    return values[Matrix.MSCALE_X];
  }

  /**
   * Clears pointer history, scale references and the matrix-changed flag. The matrix, gestureValid
   * and scaleFromInitial are kept.
   */
  public void reset() {
    lastX1 = -1;
    lastY1 = -1;
    lastX2 = -1;
    lastY2 = -1;
    baseScale = 1;
    maxScale = 1;
    matrixChanged = false;
  }

  public Matrix getMatrix() {
    return matrix;
  }

  public boolean isGestureValid() {
    return gestureValid;
  }

  /** True once the matrix was scaled or moved since the last reset. */
  public boolean isMatrixChanged() {
    return matrixChanged;
  }

  public void setTransformListener(MatrixSource matrixSource) {
    // The first non-null listener is kept; once one is held, later calls leave it unchanged.
    if (transformListener == null) {
      transformListener = matrixSource;
    }
  }

  public void updateBaseScale(Matrix matrix) {
    // Does nothing unless both the given matrix and the held matrix exist.
    if (matrix != null && this.matrix != null) {
      if (scaleFromInitial) {
        // In from-initial mode, the given matrix's scale becomes the reference.
        baseScale = getMatrixScale(matrix);
      } else {
        // Otherwise the argument's scale is ignored: maxScale is raised to the held matrix's scale
        // and only reset lowers it again.
        float scale = getMatrixScale(this.matrix);
        if (maxScale < scale) {
          maxScale = scale;
        }
      }
    }
  }

  public void setScaleFromInitial(boolean fromInitial) {
    scaleFromInitial = fromInitial;
  }

  public void setMatrix(Matrix matrix) {
    // The matrix is kept by reference, so handleMoveEvent changes the caller's object directly.
    this.matrix = matrix;
  }

  /** The smallest zoom (matrix scale) a pinch may reach. */
  public void setMinScale(float scale) {
    minScaleLimit = scale;
  }

  /** The largest zoom (matrix scale) a pinch may reach. */
  public void setMaxScale(float scale) {
    maxScaleLimit = scale;
  }
}
