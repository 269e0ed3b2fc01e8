package com.huawei.screenshot.editor.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.editor.controller.MosaicUiController;
import com.huawei.screenshot.editor.filters.BlurFilter;
import com.huawei.screenshot.editor.filters.FilterParams;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.utils.BitmapHelper;
import com.huawei.screenshot.utils.DrawableCache;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

/** Magnifier overlay control used during drawing operations. */
public class MagnifierControl {
  /**
   * The vertical gap between the touch point and the bottom of the ring or dot; the ring centre
   * sits RING_MARGIN + MAGNIFIER_SIZE above the touch.
   */
  public static final int RING_MARGIN =
      ScreenshotUtils.dpToPx(20);

  /** Magnifier ring radius, in pixels. */
  public static final int MAGNIFIER_SIZE =
      ScreenshotUtils.dpToPx(43);

  /**
   * Added to the ring radius when sizing the frame drawable, so the frame reaches past the clipped
   * contents.
   */
  private static final int BORDER_WIDTH =
      ScreenshotUtils.dpToPx(3);

  /**
   * Radius of the mode-2 dot, also measured upward from the touch together with RING_MARGIN.
   */
  private static final int DOT_RADIUS =
      ScreenshotUtils.dpToPx(20);

  /**
   * Widens the dot's frame bounds past DOT_RADIUS, as BORDER_WIDTH does for the ring.
   */
  private static final int DOT_PADDING =
      ScreenshotUtils.dpToPx(2);

  /**
   * Set once by setup and never replaced; every use casts it to MosaicUiController.
   */
  private IndexProvider target;

  private boolean visible;

  /**
   * Mode-1 drawing needs both this and visible to be true.
   */
  private boolean previewEnabled;

  /**
   * The picture size with origin 0,0; it is null until setup, and while null both isInsideBounds
   * and the visibility test in onTouchMove give false.
   */
  private Rect sourceBounds;

  /**
   * Copied in setup; its width divides edgeOffset, so a zero width makes onTouchMove return early.
   */
  private Rect viewBounds;

  /**
   * A value of -1 on both axes means no position yet; setup rescales the position only when it is
   * set.
   */
  private float posX;

  private float posY;

  /**
   * Bits from adjustForEdges (1 left, 8 right, 4 top, 0x10 bottom); 0 means no axis was pinned,
   * which shouldDraw treats as drawable.
   */
  private int marginStyle;

  /**
   * Width of the edge band in picture pixels; it is capped at half the picture's width and half
   * its height, and stays 0 until onTouchMove computes it.
   */
  private float edgeOffset;

  /**
   * Frame drawn around the ring and the dot; it stays null when the cached drawable is not a
   * NinePatchDrawable.
   */
  private NinePatchDrawable erasingDrawable;

  /**
   * A template circle centred on 0,0, built once; createCirclePath translates copies of it.
   */
  private Path erasePath;

  private BlurFilter filter;

  public MagnifierControl(View view) {
    erasingDrawable = null;
    visible = false;
    previewEnabled = false;
    viewBounds = new Rect();
    posX = -1;
    posY = -1;
    marginStyle = 0;
    edgeOffset = 0;
    // erasePath must be null while the template is built, so createCirclePath traces the circle
    // point by point instead of copying.
    erasePath = null;
    erasePath = createCirclePath(0, 0, MAGNIFIER_SIZE);
    Drawable drawable =
        DrawableCache
            .getCachedDrawable(view.getResources(), R.drawable.erasing);
    if (drawable instanceof NinePatchDrawable) {
      erasingDrawable = (NinePatchDrawable) drawable;
    }
  }

  /**
   * Update magnifier position during touch move
   *
   * @param touchX New X position
   * @param touchY New Y position
   * @param scale Scale used to compute the edge offset
   */
  public void onTouchMove(float touchX, float touchY, float scale) {
    // edgeOffset is recomputed only when a target with a mosaic bitmap exists; otherwise the
    // previous band is kept.
    if (target != null && ((MosaicUiController) target).getMosaicBitmap() != null) {
      if (viewBounds.width() == 0) {
        return;
      }
      // The scale is converted from view pixels to picture pixels; for example, scale 40 with
      // source width 1080 and view width 720 gives 60, before the half-size caps.
      edgeOffset = scale * sourceBounds.width() / viewBounds.width();
      if (edgeOffset > sourceBounds.width() / 2.0f) {
        edgeOffset = sourceBounds.width() / 2.0f;
      }
      if (edgeOffset > sourceBounds.height() / 2.0f) {
        edgeOffset = sourceBounds.height() / 2.0f;
      }
    }
    // Visibility covers the whole picture, edge band included; Rect.contains excludes the right
    // and bottom edges.
    visible =
        sourceBounds != null
            ? new Rect(0, 0, sourceBounds.width(), sourceBounds.height()).contains(
                (int) touchX, (int) touchY)
            : false;
    // A point inside the band is taken as is; any other point is pinned toward the edge by
    // adjustForEdges.
    if (isInsideBounds(touchX, touchY)) {
      posX = touchX;
      posY = touchY;
    } else {
      adjustForEdges(touchX, touchY);
    }
  }

  /**
   * Adjust magnifier position when it would extend beyond canvas edges.
   *
   * @param x Raw X position
   * @param y Raw Y position
   */
  public void adjustForEdges(float x, float y) {
    // The X bit starts as left and stays left when x <= edgeOffset; otherwise it becomes right
    // when x >= width - edgeOffset, or 0 when neither applies. Y bits are OR-ed in the same way.
    boolean inside = isInsideBounds(x, y);
    // Margin style bits: 1 left, 8 right, 4 top, 0x10 bottom.
    int style = 1;
    if (!inside) {
      if (!(edgeOffset >= x)) {
        if (sourceBounds.width() - edgeOffset <= x) {
          style = 8;
        } else {
          ScreenshotLog.info("MagnifierControl", " getMarginStyle no need marginX style");
          style = 0;
        }
      }
      if (edgeOffset >= y) {
        style |= 4;
      } else if (sourceBounds.height() - edgeOffset <= y) {
        style |= 0x10;
      } else {
        ScreenshotLog.info("MagnifierControl", " getMarginStyle no need marginY style");
      }
      // For example, with width 1080, height 1920, edgeOffset 60 and point (30, 1000): bit 1 stays
      // and no Y bit is set, so posX is pinned to 60 and the last line sets posY to 1000.
      marginStyle = style;
      if ((style & 1) != 0) {
        posX = edgeOffset;
        if ((style & 4) != 0) {
          posY = edgeOffset;
          return;
        }
        if ((style & 0x10) != 0) {
          posY = sourceBounds.height() - edgeOffset;
          return;
        }
      } else if ((style & 8) != 0) {
        posX = sourceBounds.width() - edgeOffset;
        if ((marginStyle & 4) != 0) {
          posY = edgeOffset;
          return;
        }
        if ((marginStyle & 0x10) != 0) {
          posY = sourceBounds.height() - edgeOffset;
          return;
        }
      } else {
        posX = x;
        if ((style & 4) != 0) {
          posY = edgeOffset;
          return;
        }
        if ((style & 0x10) != 0) {
          posY = sourceBounds.height() - edgeOffset;
          return;
        }
      }
    } else {
      // For a point inside the band, the point becomes visible and marginStyle keeps its old
      // value.
      visible = true;
      posX = x;
    }
    // Reached when no Y bit was set or the point was inside; in both cases posY follows the raw y.
    posY = y;
  }

  /**
   * Draw the magnifier UI.
   *
   * @param canvas Canvas to draw on
   * @param currentFilterParam Active filter parameters
   * @param drawMode Current draw mode
   * @param transformationMatrix Current zoom matrix
   */
  public void draw(
      Canvas canvas,
      FilterParams currentFilterParam,
      int drawMode,
      Matrix transformationMatrix) {
    // Nothing is drawn before setup has supplied a target.
    if (target == null) {
      return;
    }
    // The controller maps the position to picture coordinates; mode 1 uses this point as the
    // ring's source, and mode 2 passes it to getOffset.
    float[] base = ((MosaicUiController) target)
            .mapPointsToBase(posX, posY);
    switch (drawMode) {
      case 1:
        if (!previewEnabled || !visible) {
          return;
        }
        if (currentFilterParam == null) {
          return;
        }
        // mapRadius(1.5) scales a radius of 1.5 by the matrix's average scale, so a uniform zoom
        // of 2 gives 3; with no matrix the factor is 1.
        float scaleFactor = transformationMatrix != null
                        ? transformationMatrix.mapRadius(1.5f)
                        : 1.0f;
        int baseX = (int) base[0];
        int baseY = (int) base[1];
        float currentScale = ((MosaicUiController) target).getScale();
        // This one factor sizes both the magnified contents and the brush outline, so the two stay
        // in proportion.
        float rawImageScale = currentScale * scaleFactor;
        int posXValue = (int) posX;
        int posYValue = (int) posY;
        int ringCenterY = posYValue - RING_MARGIN - MAGNIFIER_SIZE;
        if (target != null) {
          Bitmap mosaicBitmap =
              ((MosaicUiController) target).getMosaicBitmap();
          if (mosaicBitmap != null) {
            // Maps the picture point under the touch onto the ring centre, magnified by
            // rawImageScale.
            Matrix imageToRingMatrix =
                createTransform(posXValue, ringCenterY, baseX, baseY, rawImageScale);
            Path circlePath = createCirclePath(posXValue, ringCenterY, MAGNIFIER_SIZE);
            // The clip confines the ring contents and is restored before the frame is drawn.
            canvas.save();
            canvas.clipPath(circlePath);
            // Black backs the ring, so any part not covered by the bitmap shows as black.
            canvas.drawColor(Color.BLACK);
            BitmapHelper.drawBitmapMatrixSafe(
                    canvas, mosaicBitmap, imageToRingMatrix, null);
            // The second layer is the controller's render with the filter's parameters; setFilter
            // must have run before mode 1 draws with a bitmap.
            Bitmap magnifiedBitmap =
                    ((MosaicUiController) target).renderWithFilter(filter.getFilterParams());
            if (magnifiedBitmap != null) {
              float[] screen =
                      ((MosaicUiController) target)
                              .mapPointsToDisplay(posX, posY);
              // The filtered render is placed by the display-mapped point, not the picture point
              // used for the first layer.
              imageToRingMatrix =
                      createTransform(posXValue, ringCenterY, (int) screen[0], (int) screen[1],
                      rawImageScale);
              BitmapHelper.drawBitmapMatrixSafe(
                      canvas, magnifiedBitmap, imageToRingMatrix, null);
            }
            canvas.restore();
            Paint strokePaint = new Paint();
            // The frame is sized from the ring radius plus the border, centred on the ring.
            int boundRadius = MAGNIFIER_SIZE + BORDER_WIDTH;
            erasingDrawable.setBounds(posXValue - boundRadius,
                    ringCenterY - boundRadius, posXValue + boundRadius, ringCenterY + boundRadius);
            erasingDrawable.draw(canvas);
            strokePaint.setColor(Color.WHITE);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(2);
            // The outline shows the brush radius at ring magnification; for example, radius 20 at
            // rawImageScale 3 draws a circle of radius 60.
            canvas.drawCircle(posXValue, ringCenterY, rawImageScale * currentFilterParam.getRadius(), strokePaint);
          }
        }
        return;
      case 2:
        if (!visible) {
          return;
        }
        int dotX = (int) posX;
        // The dot's centre sits DOT_RADIUS + RING_MARGIN above the touch point.
        int dotY = (int) posY - DOT_RADIUS - RING_MARGIN;
        ((MosaicUiController) target).getOffset((int) base[0], (int) base[1]);
        Paint paintDot = new Paint();
        paintDot.setColor(Color.TRANSPARENT);
        paintDot.setStyle(Paint.Style.FILL);
        paintDot.setAntiAlias(true);
        canvas.drawCircle(dotX, dotY, DOT_RADIUS, paintDot);
        int dotBoundRadius = DOT_RADIUS + DOT_PADDING;
        erasingDrawable.setBounds(dotX - dotBoundRadius,
                dotY - dotBoundRadius, dotX + dotBoundRadius,
                dotY + dotBoundRadius);
        erasingDrawable.draw(canvas);
        return;
      default:
        break;
    }
  }

  public void setup(Rect sourceBounds, Rect viewBounds, IndexProvider target) {
    // Any null argument makes the whole call a no-op, leaving earlier bounds and target in place.
    if (sourceBounds == null
        || viewBounds == null
        || target == null) {
      return;
    }
    Rect newSourceBounds =
        new Rect(0, 0, sourceBounds.width(), sourceBounds.height());
    if (this.sourceBounds == null) {
      this.sourceBounds = new Rect(newSourceBounds);
    } else {
      // When the picture size changes, a set position is scaled by the width ratio on both axes;
      // going from 1080 to 720 wide moves (540, 900) to (360, 600).
      float scaleX =
          (float) newSourceBounds.width()
              / this.sourceBounds.width();
      this.sourceBounds.set(newSourceBounds);
      if (!EditorUtils2.floatEquals(posX, -1)
          && !EditorUtils2.floatEquals(posY, -1)) {
        posX *= scaleX;
        posY *= scaleX;
      }
    }
    this.viewBounds.set(viewBounds);
    // Only the first target is kept; later setups update the bounds only.
    if (this.target == null) {
      this.target = target;
    }
  }

  /**
   * With the template present this returns a translated copy; otherwise it traces the lower half
   * left to right, then the upper half back, in one-pixel steps.
   */
  private Path createCirclePath(int centerX, int centerY, int radius) {
    Path circlePath = new Path();
    if (erasePath != null) {
      Matrix circleMatrix = new Matrix();
      circleMatrix.setTranslate(centerX, centerY);
      circlePath.addPath(erasePath, circleMatrix);
    } else {
      int startX = centerX - radius;
      float x0 = startX;
      float y = centerY;
      circlePath.moveTo(x0, y);
      // Each half visits every integer x from centre - radius to centre + radius, so radius r
      // gives 2r + 1 points per half.
      for (int x = startX; x <= centerX + radius; ++x) {
        float dx = Math.abs(centerX - x);
        circlePath.lineTo(x, (float) Math.sqrt(radius * radius - dx * dx) + y);
      }

      for (int x = centerX + radius; x >= startX; x--) {
        float dx = Math.abs(centerX - x);
        circlePath.lineTo(x, y - (float) Math.sqrt(radius * radius - dx * dx));
      }

      circlePath.lineTo(x0, y);
    }
    return circlePath;
  }

  /**
   * The order matters: move the source point to the origin, scale about it, then move it to the
   * destination, so (srcX, srcY) lands exactly on (dstX, dstY).
   */
  private Matrix createTransform(int dstX, int dstY, int srcX, int srcY, float scale) {
      Matrix transform = new Matrix();
      transform.postTranslate(-srcX, -srcY);
      transform.postScale(scale, scale);
      transform.postTranslate(dstX, dstY);
      return transform;
  }

  public void hide() {
    visible = false;
  }

  public void reset() {
    visible = false;
    // Coordinates of -1 mark no position, which setup does not rescale.
    posX = -1;
    posY = -1;
  }

  /**
   * Unlike onTouchMove, this hides a point in the edge band before pinning it; adjustForEdges does
   * not set visible back on that path.
   */
  public void setPosition(float x, float y) {
    if (isInsideBounds(x, y)) {
      visible = true;
      posX = x;
      posY = y;
    } else {
      visible = false;
      adjustForEdges(x, y);
    }
  }

  public boolean isVisible() {
    return visible;
  }

  public float getPosX() {
    return posX;
  }

  public float getPosY() {
    return posY;
  }

  /**
   * Coordinates are truncated and contains is half-open, so x equal to width - edgeOffset counts
   * as outside; with no bounds the result is false.
   */
  public boolean isInsideBounds(float x, float y) {
    return sourceBounds != null ? new Rect((int) edgeOffset,
                    (int) edgeOffset,
                    (int) (sourceBounds.width() - edgeOffset),
                    (int) (sourceBounds.height() - edgeOffset))
                    .contains((int) x, (int) y)
            : false;
  }

  public boolean shouldDraw() {
    // True when the point is visible, or when the last edge clamp pinned neither axis.
    return visible || marginStyle == 0;
  }

  public void setFilter(BlurFilter blurFilter) {
    filter = blurFilter;
  }

  public void setPreviewEnabled(boolean enable) {
    previewEnabled = enable;
  }

  // The finger's track, in view pixels: where the last stroke started and where it is now.
  private float currentX = -1;
  private float currentY = -1;
  private boolean moveStarted;
  private boolean offsetEnabled;

  /** A stroke starts at x, y: no move yet. */
  public void start(float x, float y) {
    // reset clears the previous stroke's position, so setPosition starts from no position.
    reset();
    moveStarted = false;
    currentX = x;
    currentY = y;
    setPosition(x, y);
  }

  /** A stroke starts at x, y with a brush of radius (view pixels) kept inside the picture. */
  public void startWithRadius(float x, float y, float radius) {
    start(x, y);
    // The radius is passed as onTouchMove's scale, so with a 1080-wide picture shown 540 wide,
    // radius 30 becomes an edge band of 60 and the start point is pinned inside it.
    onTouchMove(x, y, radius);
  }

  /** The finger moved to x, y. */
  public void moveTo(float x, float y) {
    // Marks that the stroke has moved; only start clears this flag again.
    moveStarted = true;
    currentX = x;
    currentY = y;
    setPosition(x, y);
  }

  public boolean isMoveStarted() {
    return moveStarted;
  }

  public float getCurrentX() {
    return currentX;
  }

  public float getCurrentY() {
    return currentY;
  }

  /** Whether strokes follow the tracked position rather than the raw touch. */
  public void setOffsetEnabled(boolean enabled) {
    offsetEnabled = enabled;
  }

  public boolean isOffsetEnabled() {
    return offsetEnabled;
  }
}
