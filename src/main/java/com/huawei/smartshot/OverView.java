/*
 * A full-screen layout that draws a rectangular crop frame (eight handle bitmaps around cropRect,
 * plus an optional thirds grid) and turns touch strokes into a freeform crop. handleTouchEvent
 * passes down, move and up events to a GestureTracker after the shared CustomController singleton
 * maps them into image coordinates. On up or cancel, a closed stroke is mapped back to screen
 * space, smoothed, closed and clipped to the controller's mask, then checked against the
 * screenshot before it goes to the CropView and the controller. During a stroke a point-position
 * view sits in the window manager as a non-touchable overlay; while attached, this view listens to
 * the controller.
 */
package com.huawei.smartshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.screenshot.common.helper.ScreenshotUtils;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.smartshot.gesture.GestureTracker;
import com.huawei.smartshot.gesture.HwPointPositionView;

public class OverView extends RelativeLayout implements CropStateListener {
    /**
     * Guards pointViewAdded and the add and remove of the point-position view, which are done from
     * both touch handling and detach.
     */
    private final Object lock = new Object();

    /**
     * Holds the current stroke in image coordinates; it is created in initGesture and reset at
     * each down and after each up.
     */
    private GestureTracker gestureState;

    /**
     * Filled in initView from device type and orientation; left and right feed horizontal handle
     * positions, top and bottom feed vertical ones.
     */
    private Rect handleOffsets = new Rect();

    private Paint borderPaint;

    private Paint gridPaint;

    private Paint fillPaint;

    /**
     * Rectangle in this view's coordinates around which handles are drawn; empty means no handles,
     * and a saved freeform crop replaces it with the rounded bounds.
     */
    private Rect cropRect;

    private Bitmap topLeftHandle;

    private Bitmap topRightHandle;

    private Bitmap bottomLeftHandle;

    private Bitmap bottomRightHandle;

    private Bitmap topHandle;

    private Bitmap bottomHandle;

    private Bitmap leftHandle;

    private Bitmap rightHandle;

    /**
     * Overlay parameters for the point-position view: full screen and translucent, and both
     * non-focusable and non-touchable, so the overlay window itself receives no touches.
     */
    private WindowManager.LayoutParams layoutParams;

    private boolean showGrid;

    /**
     * True between a successful addView and the matching removeView; it stops the view being added
     * twice.
     */
    private boolean pointViewAdded = false;

    /**
     * Screen-space path of the last stroke, reassigned to the smoothed and closed results during a
     * save.
     */
    private Path freePath = new Path();

    private WindowManager windowManager;

    /**
     * Last touch position relative to the padded content area, updated on every handled event.
     */
    private int touchX;

    private int touchY;

    /**
     * Shared singleton holding the image and screen mapping, the mask, the background bitmap and
     * the custom-crop state; a saved freeform path is written into it.
     */
    private CustomController freeformHelper = CustomController.getInstance();

    private HwPointPositionView pointPositionView;

    private CropView cropView;

    /**
     * A null context returns at once and leaves gestureState null, so handleTouchEvent then
     * returns false for every event.
     */
    private void initView(Context context) {
        if (context == null) {
            ScreenshotLog.error("OverView", "OverView init failed with, check whether view is in activity layout");
            return;
        }
        showGrid = false;
        initGesture();
        windowManager = context.getSystemService(WindowManager.class);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;

        cropRect = new Rect();
        topLeftHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_topleft);
        topRightHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_topright);
        bottomLeftHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_bottomleft);
        bottomRightHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_bottomright);
        topHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_top);
        bottomHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_bottom);
        leftHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_left);
        rightHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_right);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3.0f);
        borderPaint.setColor(getResources().getColor(R.color.crop_bolder_selected));

        // Copies the border paint, so the grid keeps its colour and stroke style but uses a
        // thinner line.
        gridPaint = new Paint(borderPaint);
        gridPaint.setStrokeWidth(1.0f);

        fillPaint = new Paint();
        fillPaint.setColor(Color.BLACK);

        boolean isCurvedDisplay = DisplayUtils.curvedSideDisplay;
        // Only the exact value tablet selects the tablet offsets; an absent property reads as
        // default and takes the other branch.
        String classifiedInfo = SystemPropertiesEx.get("ro.build.characteristics", "default");
        boolean isTablet = "tablet".equals(classifiedInfo);
        boolean isPortrait = DisplayUtils.isPortrait(context);
        // pixel offsets applied to the crop handles so they line up with the border
        if (isTablet) {
            // Tablet results: portrait gives left 0, top 0, right -1 and, after the if-else,
            // bottom -1; landscape gives left 0, top 1, right -1, bottom 0 and returns before the
            // final assignment.
            handleOffsets.left = 0;
            handleOffsets.right = -1;
            if (isPortrait) {
                handleOffsets.top = 0;
            } else {
                handleOffsets.top = 1;
                handleOffsets.bottom = 0;
                return;
            }
        } else {
            // Other devices: portrait returns early with left 1, top 1, right -2, bottom -2;
            // landscape gives left 1, top 2, right -2 and falls through to bottom -1.
            handleOffsets.left = 1;
            handleOffsets.right = -2;
            if (isPortrait) {
                handleOffsets.top = 1;
                handleOffsets.bottom = -2;
                return;
            } else {
                handleOffsets.top = 2;
            }
        }
        // Reached only by tablet portrait and non-tablet landscape.
        handleOffsets.bottom = -1;
    }

    /**
     * Creates a fresh tracker and point-position view; the view is attached to the window only on
     * the next touch down.
     */
    private void initGesture() {
        ScreenshotLog.info("OverView", "initGesture");
        gestureState = new GestureTracker();
        pointPositionView = new HwPointPositionView(getContext());
    }

    /**
     * Returns true and consumes the event whenever both the event and the tracker exist, otherwise
     * false; each consumed event is also forwarded to the point-position view after the stroke
     * logic.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (event != null && gestureState != null) {
            int action = event.getAction();
            // Padding is subtracted before mapping; for example, x 120 with a left padding of 20
            // is mapped as 100.
            touchX = (int) event.getX() - getPaddingLeft();
            touchY = (int) event.getY() - getPaddingTop();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    long eventDownTime = event.getEventTime();
                    if (gestureState == null) {
                        ScreenshotLog.info("OverView", "onFreeGraphicsTouchDown skiped, null mGestureState");
                    } else {
                        ScreenshotLog.debug("OverView", "onFreeGraphicsTouchDown");
                        // The overlay is added at most once, under the lock; add failures are only
                        // logged, and the stroke continues without it.
                        synchronized (lock) {
                            try {
                                if (!pointViewAdded && pointPositionView != null && windowManager != null) {
                                    windowManager.addView(pointPositionView, layoutParams);
                                    pointViewAdded = true;
                                }
                            } catch (WindowManager.BadTokenException e) {
                                ScreenshotLog.error("OverView", "addPointPositionView catch BadTokenException.");
                            } catch (WindowManager.InvalidDisplayException e) {
                                ScreenshotLog.error("OverView", "addPointPositionView catch InvalidDisplayException.");
                            } catch (Exception exception) {
                                ScreenshotLog.error("OverView",
                                        "addPointPositionView catch catch : " + exception.getClass());
                            }
                        }
                        // Down disables the hook tips layout and hides the tips; up enables the
                        // layout again and shows the tips only if no crop was saved.
                        freeformHelper.setHookTipsLayoutDisabled(true);
                        gestureState.reset();
                        // Only a result of at least two values is used, as x then y; a shorter
                        // array skips the point without failing.
                        float[] imagePoint = freeformHelper.mapToImage(touchX, touchY);
                        if (imagePoint.length > 1) {
                            gestureState.beginStroke(imagePoint[0], imagePoint[1], eventDownTime);
                        }
                        freeformHelper.setTipsStatus(false);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    long eventMoveTime = event.getEventTime();
                    if (gestureState != null) {
                        float[] imagePoint = freeformHelper.mapToImage(touchX, touchY);
                        if (imagePoint.length > 1) {
                            gestureState.addPoint(imagePoint[0], imagePoint[1], eventMoveTime);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Cancel follows exactly the same path as up, so an interrupted stroke is still
                // evaluated as a possible crop.
                case MotionEvent.ACTION_CANCEL:
                    boolean cropSaved = false;
                    if (gestureState == null) {
                        ScreenshotLog.error("OverView", "onFreeGraphicsTouchUp skiped, null mGestureState");
                        ScreenshotUtils.reportFreeformCustomCrop(getContext(), false);
                    } else {
                        removePointPositionView();
                        gestureState.endStroke();
                        // Only a stroke that the tracker reports as closed is turned into a crop;
                        // any other stroke brings the tips back and is reported as not saved.
                        if (gestureState.isClosedGraphic()) {
                            if (cropView == null) {
                                // The CropView is looked up among this layout's children on first
                                // need and cached after it is found.
                                cropView = findViewById(R.id.background_image);
                            }
                            if (cropView != null) {
                                ScreenshotLog.info("OverView", "onFreeGraphicsTouchUp try save FreeGraphics");
                                freePath.reset();
                                // The stroke is stored in image coordinates; the image-to-screen
                                // matrix and then the CropView offset make it CropView-local, so a
                                // screen point 300,500 with the CropView at 0,100 becomes 300,400.
                                gestureState.getPath().transform(freeformHelper.getImageToScreenMatrix(),
                                        freePath);
                                freePath.offset(0 - cropView.getLeft(), 0 - cropView.getTop());
                                if (freePath == null) {
                                    ScreenshotLog.info("OverView", "onSaveFreeGraphics failed, null path");
                                } else {
                                    // Smoothing and the closing curve come before the intersect,
                                    // so the mask clips the final outline rather than the raw
                                    // stroke.
                                    freePath = PathHelper.smoothPath(freePath);
                                    freePath = PathHelper.addClosingCurve(freePath);
                                    Path mask = freeformHelper.getMaskPath();
                                    // After clipping to the mask, crop receives the clipped path's
                                    // bounds and shot receives the mask's bounds.
                                    freePath.op(mask, Path.Op.INTERSECT);
                                    RectF crop = new RectF();
                                    freePath.computeBounds(crop, true);
                                    ScreenshotLog.info("OverView", "onSaveFreeGraphics mGesturePath rect " + crop);
                                    RectF shot = new RectF();
                                    mask.computeBounds(shot, true);
                                    ScreenshotLog.info("OverView", "onSaveFreeGraphics backgroundPath rect " + shot);

                                    Bitmap shotBitmap = freeformHelper.getBackgroundBitmap();
                                    boolean matchSize = true;
                                    // the cropped region must map to at least one pixel of the screenshot
                                    if (shotBitmap != null && shot.width() > 0 && shot.height() > 0) {
                                        // Converts the crop size from view units into bitmap
                                        // pixels: a 1080-wide bitmap shown 540 wide turns a crop
                                        // 1.5 wide into 3 pixels, but 0.4 into 0, which rejects
                                        // it. With no bitmap or an empty mask the check is skipped
                                        // and matchSize stays true.
                                        int scaleWidth = (int) ((shotBitmap.getWidth() * crop.width()) / shot.width());
                                        int scaleHeight = (int) ((shotBitmap.getHeight() * crop.height()) / shot.height());
                                        matchSize = scaleWidth >= 1 && scaleHeight >= 1;
                                    }
                                    if (!matchSize) {
                                        ScreenshotLog.info("OverView", "onSaveFreeGraphics failed, pathRect size is too small");
                                    } else {
                                        // The mask bounds grow by 0.1 on each side, so a crop edge
                                        // at -0.05 against a mask edge at 0 still counts as
                                        // inside.
                                        shot.left -= 0.1f;
                                        shot.top -= 0.1f;
                                        shot.right += 0.1f;
                                        shot.bottom += 0.1f;
                                        if (!shot.contains(crop)) {
                                            ScreenshotLog.info("OverView", "onSaveFreeGraphics failed, showRect is out of bg");
                                        } else {
                                            // The controller's normalized bounds, rather than
                                            // crop, become both cropRect and the oval crop rect;
                                            // an empty result rejects the stroke.
                                            RectF bound = freeformHelper.getNormalizedBounds(getContext(), freePath);
                                            if (bound.isEmpty()) {
                                                ScreenshotLog.error("OverView", "onSaveFreeGraphics failed, getCropPathDrawRect is empty");
                                            } else {
                                                // The same path object goes to both the CropView and
                                                // the controller.
                                                cropRect = ScreenshotUtils.toRect(bound);
                                                cropView.setFreePath(freePath);
                                                cropView.setOvalCropRect(bound);
                                                ScreenshotLog.info("OverView", "Freeform Croped, custome partial screenshot");
                                                freeformHelper.setCustomPath(freePath, bound);
                                                cropSaved = true;
                                            }
                                        }
                                    }
                                }
                            } else {
                                ScreenshotLog.info("OverView", "onFreeGraphicsTouchUp skiped");
                            }
                        } else {
                            ScreenshotLog.info("OverView", "onFreeGraphicsTouchUp skiped");
                        }

                        if (!cropSaved) {
                            freeformHelper.setTipsStatus(true);
                        }
                        // Every up or cancel that has a tracker is reported, saved or not, and the
                        // tracker is then reset for the next stroke.
                        ScreenshotUtils.reportFreeformCustomCrop(getContext(), cropSaved);
                        freeformHelper.setHookTipsLayoutDisabled(false);
                        gestureState.reset();
                    }
                    break;
                default:
                    break;
            }
            // Forwarded for every handled action, including the up that has just removed this view
            // from the window.
            if (pointPositionView != null) {
                pointPositionView.onTouchEvent(event);
            }
            return true;
        }
        return false;
    }

    /**
     * Draws nothing of its own while the controller reports custom mode; otherwise it draws
     * handles when cropRect is non-empty and the grid when showGrid is set.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        super.onDraw(canvas);
        if (freeformHelper.isCustomActive()) {
            return;
        }
        if (!cropRect.isEmpty()) {
            // Midpoints of cropRect. For example, top 100 and bottom 300 give 200.
            float cropRectCenterY = (cropRect.top + cropRect.bottom) * 0.5f;
            float cropRectCenterX = (cropRect.left + cropRect.right) * 0.5f;
            // Corner handles and edge handles are checked as two groups, so one unusable bitmap
            // hides only its own group. Each handle is centred on its point and then nudged: a
            // 40-wide top-left handle with left 100 and offset 1 is drawn at x = round(100 - 20 +
            // 1) = 81.
            if (ScreenshotUtils.areBitmapsUsable(
                    topLeftHandle, topRightHandle, bottomLeftHandle, bottomRightHandle)) {
                canvas.drawBitmap(topLeftHandle,
                        Math.round(cropRect.left - topLeftHandle.getWidth() * 0.5f + handleOffsets.left),
                        Math.round(cropRect.top - topLeftHandle.getHeight() * 0.5f + handleOffsets.top),
                        fillPaint);
                canvas.drawBitmap(topRightHandle,
                        Math.round(cropRect.right - topRightHandle.getWidth() * 0.5f + handleOffsets.right),
                        Math.round(cropRect.top - topRightHandle.getHeight() * 0.5f + handleOffsets.top),
                        fillPaint);
                canvas.drawBitmap(bottomLeftHandle,
                        Math.round(cropRect.left - bottomLeftHandle.getWidth() * 0.5f + handleOffsets.left),
                        Math.round(cropRect.bottom - bottomLeftHandle.getHeight() * 0.5f + handleOffsets.bottom),
                        fillPaint);
                canvas.drawBitmap(bottomRightHandle,
                        Math.round(cropRect.right - bottomRightHandle.getWidth() * 0.5f + handleOffsets.right),
                        Math.round(cropRect.bottom - bottomRightHandle.getHeight() * 0.5f + handleOffsets.bottom),
                        fillPaint);
            }
            if (ScreenshotUtils.areBitmapsUsable(rightHandle, leftHandle, topHandle, bottomHandle)) {
                // Edge handles are centred on the middle of their side, and only the axis across
                // that side gets an offset.
                canvas.drawBitmap(rightHandle,
                        Math.round(cropRect.right - rightHandle.getWidth() * 0.5f + handleOffsets.right),
                        Math.round(cropRectCenterY - rightHandle.getHeight() * 0.5f),
                        fillPaint);
                canvas.drawBitmap(leftHandle,
                        Math.round(cropRect.left - leftHandle.getWidth() * 0.5f + handleOffsets.left),
                        Math.round(cropRectCenterY - leftHandle.getHeight() * 0.5f),
                        fillPaint);
        
                canvas.drawBitmap(topHandle,
                        Math.round(cropRectCenterX - topHandle.getWidth() * 0.5f),
                        Math.round(cropRect.top - topHandle.getHeight() * 0.5f + handleOffsets.top),
                        fillPaint);
                canvas.drawBitmap(bottomHandle,
                        Math.round(cropRectCenterX - bottomHandle.getWidth() * 0.5f),
                        Math.round(cropRect.bottom - bottomHandle.getHeight() * 0.5f + handleOffsets.bottom),
                        fillPaint);
            }
        }
        // The grid is drawn even when cropRect is empty; its lines sit at one and two thirds, so
        // left 0 and width 300 give x 100 and 200.
        if (showGrid) {
            canvas.drawRect(cropRect, borderPaint);
            float h[] = new float[4];
            h[0] = cropRect.left + cropRect.width() / 3.0f;
            h[1] = cropRect.right - cropRect.width() / 3.0f;
            h[2] = cropRect.top + cropRect.height() / 3.0f;
            h[3] = cropRect.bottom - cropRect.height() / 3.0f;
            canvas.drawLine(h[0], cropRect.top, h[0], cropRect.bottom, gridPaint);
            canvas.drawLine(h[1], cropRect.top, h[1], cropRect.bottom, gridPaint);
            canvas.drawLine(cropRect.right, h[2], cropRect.left, h[2], gridPaint);
            canvas.drawLine(cropRect.right, h[3], cropRect.left, h[3], gridPaint);
        }
    }

    /**
     * Both constructors pass the context to super and then run the same initialisation.
     */
    public OverView(Context context) {
        super(context);
        initView(context);
    }

    public OverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Removes the overlay only if it was added, under the same lock as the add; the flag is
     * cleared only after a successful remove, so a later call tries again after a failure.
     */
    private void removePointPositionView() {
        synchronized (lock) {
            try {
                if (pointViewAdded && pointPositionView != null && windowManager != null) {
                    windowManager.removeView(pointPositionView);
                    pointViewAdded = false;
                }
            } catch (WindowManager.BadTokenException e) {
                ScreenshotLog.error("OverView", "removePointPositionView BadTokenException.");
            } catch (WindowManager.InvalidDisplayException e) {
                ScreenshotLog.error("OverView", "removePointPositionView InvalidDisplayException.");
            } catch (Exception exception) {
                ScreenshotLog.error("OverView", "removePointPositionView catch : " + exception.getClass());
            }
        }
    }

    /**
     * Starting to intercept clears the rectangle and so hides the handles; stopping leaves it as
     * it is. Both cases redraw.
     */
    @Override
    public void setTouchIntercept(boolean isIntercept) {
        if (isIntercept) {
            cropRect.setEmpty();
        }
        invalidate();
    }

    /**
     * The flag is ignored; the view only redraws.
     */
    @Override
    public void setOverlayVisible(boolean isVisible) {
        invalidate();
    }

    /**
     * Orders swapped corners, shifts by the move sizes, then clips right and bottom to the
     * laid-out size: (300,400,100,200) moved by (100,150) in a 350 by 500 view becomes
     * (200,350,350,500). Left and top are never clipped, and null gives an empty rect.
     */
    public void setCropRect(Rect rect, int moveSizeX, int moveSizeY) {
        if (rect == null) {
            cropRect = new Rect();
            return;
        }
        int rectLeft = rect.left < rect.right ? rect.left : rect.right;
        int rectTop = rect.top < rect.bottom ? rect.top : rect.bottom;
        int rectRight = rect.left <= rect.right ? rect.right : rect.left;
        int rectBottom = rect.top <= rect.bottom ? rect.bottom : rect.top;
        cropRect = new Rect(rectLeft + moveSizeX, rectTop + moveSizeY, rectRight + moveSizeX,
                rectBottom + moveSizeY);
        // Before layout both sizes are 0, so no clipping happens.
        int widthView = getWidth();
        int heightView = getHeight();
        if (widthView > 0) {
            if (widthView < cropRect.right) {
                cropRect.right = widthView;
            }
        }
        if (heightView > 0) {
            if (heightView < cropRect.bottom) {
                cropRect.bottom = heightView;
            }
        }
        if (cropRect.right > widthView && widthView > 0) {
            cropRect.right = widthView;
        }
        if (cropRect.bottom > heightView && heightView > 0) {
            cropRect.bottom = heightView;
        }
    }

    /**
     * Takes effect on the next draw, because no invalidate is made here.
     */
    public void setShowGrid(boolean isGrid) {
        showGrid = isGrid;
    }

    /**
     * Listens for crop-state callbacks only while attached; detach stops listening and also
     * removes any overlay left by an unfinished stroke.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        freeformHelper.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removePointPositionView();
        freeformHelper.removeListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }
}
