/*
 * Draws the drag shadow for a screenshot preview and places it under the finger. The constructor
 * reads the border, radius and stroke sizes once. onDrawShadow layers a white rounded fill, a
 * rounded border outline and the rounded-crop captured screenshot, each inset by the stroke width.
 * onProvideShadowMetrics sizes the shadow from the listener's crop rectangle and maps the drag
 * event's touch into shadow coordinates.
 */
package com.android.systemui.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.huawei.HwMultiScreenShot.R;

class PreviewDragShadowBuilder extends View.DragShadowBuilder {
  private final int innerBorderWidth;
  private float outerRadius;
  private float shadowStrokeWidth;
  private MotionEvent event;
  final DragTouchListener dragListener;

  public PreviewDragShadowBuilder(DragTouchListener controller, MotionEvent event) {
    this.dragListener = controller;
    this.event = event;
    innerBorderWidth = dragListener.screenshot.mContext.getResources().getDimensionPixelSize(
        R.dimen.bg_screenshot_preview_width_inner);
    outerRadius = dragListener.screenshot.mContext.getResources().getDimension(
        R.dimen.bg_screenshot_preview_radius_outter);
    shadowStrokeWidth = dragListener.screenshot.mContext.getResources().getDimensionPixelSize(
        R.dimen.shot_preview_shadow_stroke_width);
  }

  @Override
  public void onDrawShadow(Canvas canvas) {
    super.onDrawShadow(canvas);
    ScreenshotLog.info("HwGlobalScreenshot", "ScreenShotDragShadowBuilder onDrawShadow");
    Paint bgPaint = new Paint();
    bgPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    bgPaint.setAntiAlias(true);
    bgPaint.setStyle(Paint.Style.FILL);

    Paint borderPaint = new Paint();
    borderPaint.setColor(dragListener.screenshot.mContext.getResources()
        .getColor(R.color.screenshot_preview_inner_border));
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setAntiAlias(true);
    borderPaint.setStrokeWidth(innerBorderWidth);

    Paint shadowStrokePaint = new Paint();
    shadowStrokePaint.setColor(Color.WHITE);
    shadowStrokePaint.setStyle(Paint.Style.FILL);
    shadowStrokePaint.setAntiAlias(true);

    float screenshotRadius = dragListener.screenshot.mContext.getResources().getDimension(
        R.dimen.bg_screenshot_preview_radius_inner);
    Bitmap cropBitmap = DragTouchListener.cropBitmap(dragListener,
        dragListener.screenshot.getCapturedScreenshot(), screenshotRadius);
    // Without a cropped bitmap, nothing beyond the default shadow is drawn.
    if (cropBitmap == null) {
      ScreenshotLog.error("HwGlobalScreenshot", "onDrawShadow cropBitmap return null");
      return;
    }

    canvas.drawRoundRect(0, 0, cropBitmap.getWidth() + innerBorderWidth + shadowStrokeWidth * 2,
        cropBitmap.getHeight() + innerBorderWidth + shadowStrokeWidth * 2, outerRadius,
        outerRadius, shadowStrokePaint);

    // A stroke paint straddles the rectangle edge by half its width, so the bitmap below is offset
    // by half a border to meet the outline's inner edge. Example: with stroke 4, border 2 and a
    // 100x50 bitmap, the fill spans 0..110 by 0..60, the border 4..106 by 4..56, and the bitmap
    // (5,5) to (105,55).
    canvas.drawRoundRect(shadowStrokeWidth, shadowStrokeWidth,
        cropBitmap.getWidth() + shadowStrokeWidth + innerBorderWidth,
        cropBitmap.getHeight() + shadowStrokeWidth + innerBorderWidth, screenshotRadius,
        screenshotRadius, borderPaint);

    canvas.drawBitmap(cropBitmap, shadowStrokeWidth + innerBorderWidth * 0.5f,
        shadowStrokeWidth + innerBorderWidth * 0.5f, null);
  }

  @Override
  public void onProvideShadowMetrics(Point shadowSize, Point touchPoint) {
    super.onProvideShadowMetrics(shadowSize, touchPoint);
    int[] location = new int[2];
    try {
      dragListener.screenshot.mSnapshotView.getLocationOnScreen(location);

      ScreenshotLog.info("HwGlobalScreenshot",
          "mHwScreenshotPreview location x = " + location[0] + ", y = " + location[1]);
      // Adds two border widths and two stroke widths to the crop rectangle size.
      int width = (int) (innerBorderWidth * 2 + shadowStrokeWidth * 2 + dragListener.cropRect.width());
      int height = (int) (innerBorderWidth * 2 + shadowStrokeWidth * 2 + dragListener.cropRect.height());

      shadowSize.set(width,height);

      if (event == null) {
        touchPoint.set(width / 2, height / 2);
        return;
      }

      float rawX = event.getRawX();
      float rawY = event.getRawY();

      // The touch, taken relative to the snapshot view's screen position, must fall inside the
      // crop rectangle; otherwise, as with no event, the finger sits at the shadow's centre.
      if ((rawX - location[0] >= dragListener.cropRect.left)
          && (rawX - location[0] <= dragListener.cropRect.right)
          && (rawY - location[1] >= dragListener.cropRect.top)
          && (rawY - location[1] <= dragListener.cropRect.bottom)) {
        // Subtracts the display rectangle origin and adds the same offset used to draw the bitmap.
        // Example: view at (0,100), touch at (60,180), display origin (10,20), stroke 4, border 2
        // gives (60-0-10+5, 180-100-20+5) = (55,65).
        touchPoint.set(
            (int) (event.getRawX() - location[0] - dragListener.displayRect.left + shadowStrokeWidth + innerBorderWidth * 0.5f),
            (int) (event.getRawY() - location[1] - dragListener.displayRect.top + shadowStrokeWidth + innerBorderWidth * 0.5f));
      } else {
        touchPoint.set(width / 2, height / 2);
      }

      ScreenshotLog.info("HwGlobalScreenshot",
          "event rawX = " + event.getRawX() + ", rawY = " + event.getRawY());
    } catch (IllegalArgumentException e) {
      ScreenshotLog.warn("HwGlobalScreenshot", "getLocationOnScreen error");
    }
  }
}
