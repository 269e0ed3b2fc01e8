/*
 * Draws the crop overlay of the screenshot editor and lets a single finger drag the crop edges. On
 * screen it dims the image outside the current crop shape, then draws the highlight border, an
 * optional thirds grid and eight drag handles. The crop is kept in normalizedRect as fractions of
 * baseRect, the on-screen image bounds set by setHighlightBounds, and currentRect is the
 * view-space rectangle mapped from the two before each draw or hit test. ACTION_DOWN picks edges
 * into moveEdgeFlags, and ACTION_MOVE rewrites normalizedRect in place for those edges, hands it
 * to the host's scroll bar and invalidates the editor. State is shared with the CropController
 * host, whose normalizedRect is used as a scratch rectangle for drawing and whose cropState steers
 * touch handling, and with the crop settings held in EditorUtils2.
 */
package com.huawei.screenshot.editor.imageshow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.editor.filters.FilterParams;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.ui.MagnifierControl;
import com.huawei.screenshot.utils.BitmapHelper;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;
import com.huawei.screenshot.utils.TouchFreqLimiter;

/**
 * A View with no layout of its own: everything it shows is painted in onDraw from baseRect and
 * normalizedRect, and nothing is drawn or handled until setHighlightBounds has given it a
 * baseRect.
 */
class CropHighlightView extends View {
    // corner types passed to isInCorner
    private static final int TOP_LEFT = 20;

    /**
     * The corner codes only need to differ from each other; isInCorner returns false for any other
     * value.
     */
    private static final int TOP_RIGHT = 21;

    private static final int BOTTOM_LEFT = 22;

    private static final int BOTTOM_RIGHT = 23;

    // bits of moveEdgeFlags
    private static final int MOVE_LEFT = 1;

    private static final int MOVE_TOP = 2;

    private static final int MOVE_RIGHT = 4;

    private static final int MOVE_BOTTOM = 8;

    /**
     * When this bit is set, ACTION_MOVE logs and leaves the rectangle untouched, whatever edge
     * bits are also set.
     */
    private static final int MOVE_BLOCK = 0x10;

    /**
     * On-screen bounds of the image, the reference frame for normalizedRect; null until the first
     * setHighlightBounds call, and onDraw and onTouchEvent do nothing useful while it is null.
     */
    RectF baseRect;

    /**
     * Crop area as fractions of baseRect, starting as the full image (0,0)-(1,1); ACTION_MOVE
     * edits this object directly through an alias.
     */
    RectF normalizedRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);

    /**
     * View-space crop rectangle, rebuilt from baseRect and normalizedRect by onDraw, hit tests and
     * setHighlightBounds; the draw helpers read it rather than recomputing.
     */
    RectF currentRect = new RectF();

    final CropController host;

    /**
     * While this animator runs, getCurrentRect and setHighlightBounds map a null region instead of
     * normalizedRect, and onDraw invalidates the whole editor instead of just this view.
     */
    private StubAlphaAnimator fadeAnimator = new StubAlphaAnimator();

    /**
     * Supplies the alpha for the outside shadow while it is animating; restarted by setCropMode
     * and stopped by stopAnimations.
     */
    private AlphaFadeAnimator arrowAnimator = new AlphaFadeAnimator();

    boolean isEditing = false;

    /**
     * Gates drawing of the hint text in the empty free-path state of onDraw.
     */
    boolean showHint = true;

    private TextView hintView;

    /**
     * Must be true, with its bitmap, filter or layer present, for drawFilteredImage and
     * drawOverlayLayer to draw anything.
     */
    boolean hasFilterOverlay = false;

    Bitmap filteredBitmap = null;

    FilterParams filter = null;

    /**
     * Passed to overlayLayer.draw, while overlayMatrix places filteredBitmap; both are applied
     * after shifting by the overlay offsets.
     */
    Matrix filterMatrix = new Matrix();

    Matrix overlayMatrix = new Matrix();

    MagnifierControl overlayLayer = null;

    /**
     * Canvas translation applied around both filter draws and undone right after, so later drawing
     * is not shifted.
     */
    int overlayOffsetX = 0;

    int overlayOffsetY = 0;

    private Bitmap phoneCaseBitmap;

    private int phoneCaseAlpha;

    /**
     * Bit set of MOVE_* values chosen on ACTION_DOWN, for example MOVE_LEFT | MOVE_TOP = 3 for a
     * grab at the top-left corner; cleared on up or cancel.
     */
    private int moveEdgeFlags = 0;

    /**
     * Latest processed touch position, updated on every handled move; touchStartX/Y keep the
     * ACTION_DOWN point for measuring drag distance.
     */
    private float touchDownX;

    private float touchDownY;

    private float touchStartX;

    private float touchStartY;

    private Paint strokePaint = new Paint();

    /**
     * Translucent fill for the area outside a non-rectangular crop; drawDimmedOutside switches its
     * color on each draw depending on the grid flag.
     */
    private Paint dimPaint = new Paint();

    /**
     * Fill for the plain shadow outside currentRect; drawShadowOutside overrides its alpha on
     * every call.
     */
    private Paint dimShadowPaint = new Paint();

    private Paint cornerPaint = new Paint();

    /**
     * Reused scratch objects, so drawing a frame needs no new paths or matrices; clipPath is
     * replaced by the shared free path when one exists.
     */
    private Path clipPath = new Path();

    private Matrix scaleMatrix = new Matrix();

    private RectF clipBounds = new RectF();

    private Path ovalPath = new Path();

    private Path transformedPath = new Path();

    /**
     * Cached crop mode used by drawDimmedOutside; onDraw reloads it from EditorUtils2 on every
     * frame, so a change made elsewhere shows at the next draw.
     */
    private EditorUtils.CropMode cropMode;

    /**
     * Handle images drawn centered on the four corners and four edge midpoints; onDraw checks that
     * each is present and not recycled before drawing.
     */
    private Bitmap arrowTopLeft;

    private Bitmap arrowTopRight;

    private Bitmap arrowBottomLeft;

    private Bitmap arrowBottomRight;

    private Bitmap arrowTopMiddle;

    private Bitmap arrowBottomMiddle;

    private Bitmap arrowLeftMiddle;

    private Bitmap arrowRightMiddle;

    /**
     * When true, the shadow outside the crop is only drawn if cropState is 0.
     */
    boolean isTouchLocked = false;

    /**
     * Loads the handle bitmaps, sets up the paints and builds a standalone hint TextView; the view
     * takes its theme context from the host's editor view.
     */
    CropHighlightView(CropController cropController, Context context) {
        super(context);
        host = cropController;

        cropMode = EditorUtils2.getCropMode();

        Resources resources = getResources();
        arrowTopLeft = BitmapFactory.decodeResource(resources, R.drawable.btn_edit_crop_handle_topleft);
        arrowTopRight = BitmapFactory.decodeResource(resources, R.drawable.btn_edit_crop_handle_topright);
        arrowBottomLeft = BitmapFactory.decodeResource(resources, R.drawable.btn_edit_crop_handle_bottomleft);
        arrowBottomRight = BitmapFactory.decodeResource(resources, R.drawable.btn_edit_crop_handle_bottomright);
        arrowTopMiddle = BitmapFactory.decodeResource(resources, R.drawable.btn_edit_crop_handle_top);
        arrowBottomMiddle = BitmapFactory.decodeResource(resources, R.drawable.btn_edit_crop_handle_bottom);
        arrowLeftMiddle = BitmapFactory.decodeResource(resources, R.drawable.btn_edit_crop_handle_left);
        arrowRightMiddle = BitmapFactory.decodeResource(resources, R.drawable.btn_edit_crop_handle_right);

        strokePaint.setStrokeWidth(3.0f);
        strokePaint.setColor(0);
        strokePaint.setStyle(Paint.Style.FILL);
        dimPaint.setColor(-1722987187);
        dimPaint.setStyle(Paint.Style.FILL);
        // Copies dimPaint's style, then takes a separate color so the shadow and the shape dimming
        // can differ.
        dimShadowPaint.set(dimPaint);
        dimShadowPaint.setColor(-16777216);

        cornerPaint.setColor(-1722987187);
        cornerPaint.setStyle(Paint.Style.FILL);

        // The hint view is never added to a parent, so onDraw measures, lays it out and draws it
        // by hand.
        hintView = new TextView(cropController.editorView.getThemedContext());
        hintView.setText(R.string.free_graphics_floating_display);
        int textPrimary = ScreenshotUtils.getThemeResourceId(
                cropController.editorView.getThemedContext(), android.R.attr.textColorPrimaryInverse);
        hintView.setTextColor(getResources().getColor(textPrimary));
        int mediumFont = ScreenshotUtils.getThemeResourceId(cropController.editorView.getThemedContext(), 33620207);
        hintView.setTypeface(Typeface.create(getResources().getString(mediumFont), Typeface.NORMAL));
        hintView.setBackgroundColor(Color.TRANSPARENT);
        hintView.setGravity(Gravity.CENTER);
        int textPadding = ScreenshotUtils.dpToPx(24);
        hintView.setPadding(textPadding, 0, textPadding, 0);
        hintView.setMaxLines(10);
        hintView.setEllipsize(TextUtils.TruncateAt.END);
        float fontScale = getResources().getConfiguration().fontScale;
        // At large system font scales the upper auto-size bound rises from 16 to 32, and the unit
        // argument differs between the two branches.
        if (fontScale < 1.75f) {
            hintView.setAutoSizeTextTypeUniformWithConfiguration(10, 16, 1, 2);
        } else {
            hintView.setAutoSizeTextTypeUniformWithConfiguration(10, 32, 1, 1);
        }
    }

    /**
     * Converts bounds given as fractions of the bitmap into fractions of baseRect and stores them
     * in the host's renderView.normalizedRect, not in this view's own field. For example, with a
     * bitmap 1000 wide, left 0.2 gives 200 px, and a baseRect from 100 to 900 gives (200-100)/800
     * = 0.125; a right of 0.9 gives 900 px and 1 - (900-900)/800 = 1.0. Nothing happens on a
     * missing or recycled bitmap, a null rectangle, or a baseRect with no area, which would divide
     * by zero.
     */
    static void syncRectFromBitmap(CropHighlightView cropHighlightView, Bitmap bitmap,
            RectF boundsRectangle, RectF baseRect) {
        if (bitmap != null && !bitmap.isRecycled() && boundsRectangle != null && baseRect != null) {
            if (baseRect.width() > 0.0f && baseRect.height() > 0.0f) {
                RectF boundedRect = new RectF();

                boundedRect.left = bitmap.getWidth() * boundsRectangle.left;
                boundedRect.right = bitmap.getWidth() * boundsRectangle.right;
                boundedRect.top = bitmap.getHeight() * boundsRectangle.top;
                boundedRect.bottom = bitmap.getHeight() * boundsRectangle.bottom;
                // Each edge is clamped to 0..1, so bounds reaching outside baseRect are cut back
                // to its border.
                float newLeft = ScreenshotUtils.clampFloat((boundedRect.left - baseRect.left) / baseRect.width(),
                        0.0f, 1.0f);
                float newTop = ScreenshotUtils.clampFloat((boundedRect.top - baseRect.top) / baseRect.height(),
                        0.0f, 1.0f);
                float newRight = ScreenshotUtils.clampFloat(1.0f - (baseRect.right - boundedRect.right) /
                        baseRect.width(), 0.0f, 1.0f);
                float newBottom =  ScreenshotUtils.clampFloat(1.0f - (baseRect.bottom - boundedRect.bottom) /
                        baseRect.height(), 0.0f, 1.0f);

                if (cropHighlightView.host.renderView.normalizedRect == null) {
                    cropHighlightView.host.renderView.normalizedRect = new RectF(newLeft, newTop, newRight, newBottom);
                } else {
                    cropHighlightView.host.renderView.normalizedRect.set(newLeft, newTop, newRight, newBottom);
                }
                // An active scroll bar overrides the computed values and forces the full
                // rectangle.
                if (cropHighlightView.host.scrollBar != null && cropHighlightView.host.scrollBar.isActive()) {
                    cropHighlightView.host.renderView.normalizedRect.set(0.0f, 0.0f, 1.0f, 1.0f);
                }
            }
        }
    }

    /**
     * Dims the area around the crop shape fitted to baselineRect, choosing the cut-out by the
     * ordinal of the cached crop mode. Each branch clips with Region.Op.DIFFERENCE and then fills
     * baseRect, so only the part outside the shape is darkened. The save/restore pairs keep the
     * clip from leaking into later drawing.
     */
    private void drawDimmedOutside(Canvas canvas, RectF baselineRect) {
        if (canvas != null && baselineRect != null) {
            // The dim color depends on whether the bitmap is loaded and the grid is shown.
            dimPaint.setColor(host.isBitmapLoaded() && EditorUtils2.isShowGrid() ?
                    860704077 : -1722987187);
            switch (cropMode.ordinal()) {
                case 0:
                    if (!EditorUtils2.getFreePath().isEmpty()) {
                        // 裁剪区域使用路径裁剪实现,底图遮罩使用扣除路径裁剪后的底图矩形
                        clipPath = EditorUtils2.getFreePath();
                        // The path bounds are mapped onto baselineRect by scaling about the
                        // bounds' center and then moving that center onto baselineRect's center.
                        // For example, bounds 200x100 centered at (100,50) and a 400x200 target
                        // centered at (300,300) give a scale of 2 and a shift of (200,250).
                        clipPath.computeBounds(clipBounds, true);
                        scaleMatrix.reset();
                        scaleMatrix.setScale(baselineRect.width() / clipBounds.width(),
                                baselineRect.height() / clipBounds.height(),clipBounds.centerX(), clipBounds.centerY());
                        scaleMatrix.postTranslate(baselineRect.centerX() - clipBounds.centerX(),
                                baselineRect.centerY() - clipBounds.centerY());
                        // 缩放坐标系，裁剪出path区域
                        canvas.save();
                        // The clip is built under the scaled matrix, then the matrix is reset to
                        // identity so that baseRect is filled in unscaled coordinates while the
                        // clip keeps its scaled shape.
                        canvas.setMatrix(scaleMatrix);
                        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
                        host.normalizedRect.set(baseRect);
                        scaleMatrix.reset();
                        canvas.setMatrix(scaleMatrix);
                        canvas.drawRect(host.normalizedRect , dimPaint);
                        canvas.restore();
                    } else {
                        // With no free path there is no shape to cut out: the area outside
                        // currentRect gets the full shadow, and the base rectangle, grown by one
                        // pixel on each side, is covered with the corner color.
                        drawShadowOutside(canvas, currentRect, 255);
                        RectF tempRect = new RectF(baselineRect);
                        tempRect.top -= 1.0f;
                        tempRect.left -= 1.0f;
                        tempRect.right += 1.0f;
                        tempRect.bottom += 1.0f;
                        canvas.save();
                        canvas.drawRect(tempRect, cornerPaint);
                        canvas.restore();
                    }
                    break;
                // Cuts out the oval inscribed in baselineRect.
                case 2:
                    canvas.save();
                    host.normalizedRect.set(baselineRect);
                    ovalPath.reset();
                    ovalPath.addOval(host.normalizedRect, Path.Direction.CW);
                    canvas.clipPath(ovalPath, Region.Op.DIFFERENCE);
                    host.normalizedRect.set(baseRect);
                    canvas.drawRect(host.normalizedRect, dimPaint);
                    canvas.restore();
                    break;
                // Cuts out the shared shape path, fitted to baselineRect the same way as the free
                // path but through transformedPath, so the shared path itself is not changed.
                case 3:
                    RectF shapeBounds = EditorUtils2.getShapeBounds();
                    // A shape with zero width or height would make the scale factors divide by
                    // zero, so no dimming is drawn at all.
                    if (shapeBounds.width() <= 0.0f || shapeBounds.height() <= 0.0f) {
                        break;
                    }
                    canvas.save();
                    Matrix scaleMatrix = new Matrix();
                    scaleMatrix.setScale(baselineRect.width() / shapeBounds.width(),
                            baselineRect.height() / shapeBounds.height(),
                            shapeBounds.centerX(), shapeBounds.centerY());
                    scaleMatrix.postTranslate(baselineRect.centerX() - shapeBounds.centerX(),
                            baselineRect.centerY() - shapeBounds.centerY());

                    Path shapePath = EditorUtils2.getShapePath();
                    shapePath.transform(scaleMatrix, transformedPath);
                    canvas.clipPath(transformedPath, Region.Op.DIFFERENCE);
                    host.normalizedRect.set(baseRect);
                    canvas.drawRect(host.normalizedRect, dimPaint);
                    canvas.restore();
                    break;
                // Any other mode cuts out the plain rectangle.
                default:
                    canvas.save();
                    host.normalizedRect.set(baselineRect);
                    canvas.clipRect(host.normalizedRect, Region.Op.DIFFERENCE);
                    host.normalizedRect.set(baseRect);
                    canvas.drawRect(host.normalizedRect , dimPaint);
                    canvas.restore();
                    break;
            }
        }
    }

    /**
     * Reports whether a touch lies on any of the eight handle zones around the current crop
     * rectangle. Corners use isInCorner with MARGIN_SMALL; edge midpoints use boxes ICON_SIZE long
     * and MARGIN_TINY thick, set MARGIN_TINY outside the edge. Returns false on a null event or
     * before baseRect is set.
     */
    public boolean isMovingCropEdge(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        if (baseRect == null || normalizedRect == null) {
            return false;
        }

        boolean isMovingTop = false;
        boolean isMovingLeft = false;
        boolean isMovingRight = false;
        boolean isMovingBottom = false;
        // Recomputes currentRect here as a side effect, so callers and later draws see the mapping
        // as of this call.
        currentRect.set(EditorUtils.mapRectF(baseRect, normalizedRect));
        ScreenshotLog.info("ImageCrop", "HighlightRectangle isMovingCropEdge rect:" + currentRect);
        final float x1 = currentRect.left;
        final float y1 = currentRect.top;
        boolean isInTopLeft = isInCorner(motionEvent, x1, y1, CropController.MARGIN_SMALL, TOP_LEFT);
        boolean isInTopMiddle = isInTouchArea(motionEvent, x1 + currentRect.width() / 2, y1 - CropController.MARGIN_TINY, CropController.ICON_SIZE, CropController.MARGIN_TINY);
        boolean isInTopRight = isInCorner(motionEvent, currentRect.right, y1, CropController.MARGIN_SMALL, TOP_RIGHT);
        boolean isInLeftMiddle = isInTouchArea(motionEvent, x1 - CropController.MARGIN_TINY, y1 + currentRect.height() / 2, CropController.MARGIN_TINY, CropController.ICON_SIZE);
        boolean isInRightMiddle = isInTouchArea(motionEvent, currentRect.right + CropController.MARGIN_TINY, y1 + currentRect.height() / 2, CropController.MARGIN_TINY, CropController.ICON_SIZE);
        boolean isInBottomLeft = isInCorner(motionEvent, x1, currentRect.bottom, CropController.MARGIN_SMALL, BOTTOM_LEFT);
        boolean isInBottomMiddle = isInTouchArea(motionEvent, x1 + currentRect.width() / 2, currentRect.bottom + CropController.MARGIN_TINY, CropController.ICON_SIZE, CropController.MARGIN_TINY);
        boolean isInBottomRight = isInCorner(motionEvent, currentRect.right, currentRect.bottom, CropController.MARGIN_SMALL, BOTTOM_RIGHT);
        ScreenshotLog.info("ImageCrop", "HighlightRectangle isMovingCropEdge isInTopLeft:" + isInTopLeft + " isInTopLeft:" + isInTopLeft + " isInTopMid:" + isInTopMiddle + " isInTopRight:" + isInTopRight + " isInLeftMid:" + isInLeftMiddle + " isInRightMid:" + isInRightMiddle + " isInBottomLeft:" + isInBottomLeft + " isInBottomMid:" + isInBottomMiddle + " isInBottomRight:" + isInBottomRight);

        if (isInTopLeft || isInTopMiddle || isInTopRight) {
            isMovingTop = true;
        }
        // A hit on either side midpoint raises both horizontal flags; only the combined result is
        // returned, so which side was hit does not matter.
        if (isInLeftMiddle || isInRightMiddle) {
            isMovingLeft = true;
            isMovingRight = true;
        }
        if (isInBottomLeft || isInBottomMiddle || isInBottomRight) {
            isMovingBottom = true;
        }
        return isMovingTop || isMovingLeft || isMovingRight || isMovingBottom;
    }

    /**
     * Switches the crop mode and resets the crop for the new mode. FREE and PHONECASE always reset
     * to the full image. RECTANGLE resets only when an image view exists and the stored crop rect
     * passes isRectNormalized. Other modes, when leaving RECTANGLE, FREE or PHONECASE with a full
     * crop, shrink the crop to a centered square in bitmap pixels. The old mode must be read
     * before EditorUtils2.setCropMode runs at the end.
     */
    public void setCropMode(EditorUtils.CropMode selMode) {
        if (selMode != EditorUtils.CropMode.FREE && selMode != EditorUtils.CropMode.PHONECASE) {
            if (selMode == EditorUtils.CropMode.RECTANGLE) {
                if (host.imageView != null && EditorUtils2.isRectNormalized(EditorUtils2.getCropRect())) {
                    if (normalizedRect != null) {
                        normalizedRect.set(0.0f, 0.0f, 1.0f, 1.0f);
                    } else {
                        normalizedRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
                    }
                    EditorUtils2.setCropRectCopy(normalizedRect);
                }
            } else {
                EditorUtils.CropMode oldMode = EditorUtils2.getCropMode();
                RectF rect = EditorUtils2.getCropRect();
                // Bitmap size is needed for the square; a zero width or height skips the
                // reshaping.
                int bitmapWidth = host.imageView.renderer.getBitmapWidth();
                int bitmapHeight = host.imageView.renderer.getBitmapHeight();
                if ((oldMode == EditorUtils.CropMode.RECTANGLE || oldMode == EditorUtils.CropMode.FREE
                        || oldMode == EditorUtils.CropMode.PHONECASE)
                        && (bitmapWidth != 0 && bitmapHeight != 0) && FloatCompare.isFullRect(rect) && baseRect != null) {
                    // Example for a taller image 1000x2000: margin = (2000-1000)/(2*2000) = 0.25,
                    // giving top 0.25 and bottom 0.75, so the crop is 1000 px tall and 1000 px
                    // wide.
                    if (baseRect.height() > baseRect.width()) {
                        float margin = (bitmapHeight - bitmapWidth) / (2.0f * bitmapHeight);
                        normalizedRect.set(0.0f, margin, 1.0f, 1.0f - margin);
                    } else {
                        float margin = (bitmapWidth - bitmapHeight) / (2.0f * bitmapWidth);
                        normalizedRect.set(margin, 0.0f, 1.0f - margin, 1.0f);
                    }
                    EditorUtils2.setCropRectCopy(normalizedRect);
                }
            }
        } else {
            if (normalizedRect != null) {
                normalizedRect.set(0.0f, 0.0f, 1.0f, 1.0f);
            } else {
                normalizedRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
            }
            EditorUtils2.setCropRectCopy(normalizedRect);
        }
        // Every mode switch marks the crop as unchanged and restarts the handle fade animation.
        EditorUtils2.setCropChanged(false);
        arrowAnimator.startFade();
        arrowAnimator.start();
        EditorUtils2.setCropMode(selMode);
        // Only PHONECASE sets the rotated flag; every other mode clears it.
        if (selMode == EditorUtils.CropMode.PHONECASE) {
            EditorUtils2.setRotated(true);
        } else {
            EditorUtils2.setRotated(false);
        }
    }

    /**
     * Paints one frame. With no free path in FREE mode it draws only the dimming and the hint, and
     * only while the crop is full. Otherwise it draws in this order: the filtered image, then
     * either the phone case or the crop decorations (dimming, grid, border, shadow, handles), then
     * the overlay layer on top. The animators advance against a single timestamp, and the frame
     * ends by invalidating again while either animator still runs.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (baseRect == null) {
            return;
        }
        long currentTime = SystemClock.uptimeMillis();
        boolean isFading = fadeAnimator.advance(currentTime);
        boolean isAnimating = arrowAnimator.advance(currentTime);
        currentRect.set(getCurrentRect());

        cropMode = EditorUtils2.getCropMode();
        if (cropMode == EditorUtils.CropMode.FREE && EditorUtils2.getFreePath().isEmpty()) {
            // A partial crop in this state draws nothing at all, not even the dimming.
            if (!FloatCompare.isFullRect(normalizedRect)) {
                return;
            }
            drawDimmedOutside(canvas, baseRect);
            if (showHint && hintView != null) {
                // The hint is laid out to exactly baseRect's size and drawn at baseRect's origin
                // through a canvas translation, so its centered text sits in the middle of the
                // image.
                int displayRectWidth = (int) baseRect.width();
                int displayRectHeight = (int) baseRect.height();
                int widthMeasureSpec = MeasureSpec.makeMeasureSpec(displayRectWidth, MeasureSpec.EXACTLY);
                int heightMeasureSpec = MeasureSpec.makeMeasureSpec(displayRectHeight, MeasureSpec.EXACTLY);
                hintView.measure(widthMeasureSpec, heightMeasureSpec);
                hintView.layout(0, 0, displayRectWidth, displayRectHeight);
                canvas.save();
                canvas.translate(baseRect.left, baseRect.top);
                hintView.draw(canvas);
                canvas.restore();
            }
        } else {
            boolean isPhoneCase = cropMode == EditorUtils.CropMode.PHONECASE;
            drawFilteredImage(canvas);
            if (isPhoneCase) {
                if (phoneCaseBitmap != null && canvas != null) {
                    Rect caseRect = EditorUtils.getDisplayCaseRect();
                    ScreenshotLog.infoFormat("ImageCrop", "getPhoneCaseRect:", caseRect);
                    BitmapHelper.drawPhoneCaseBitmap(canvas, phoneCaseBitmap, caseRect, phoneCaseAlpha,
                            host.clipPaint);
                }
            } else {
                drawDimmedOutside(canvas, currentRect);
                // Two lines each way at the thirds: a crop 300 wide starting at x=0 gets vertical
                // lines at 100 and 200.
                if (EditorUtils2.isShowGrid()) {
                    RectF cropRegion = currentRect;
                    float stepWidth = cropRegion.width() / 3.0f;
                    float verticalStep = cropRegion.height() / 3.0f;
                    float xPosition = cropRegion.left + stepWidth;
                    float yPosition = cropRegion.top + verticalStep;
                    for (int index = 0; index < 2; index++) {
                        canvas.drawLine(xPosition, cropRegion.top, xPosition, cropRegion.bottom, host.borderPaint);
                        xPosition += stepWidth;
                    }
                    for (int index = 0; index < 2; index++) {
                        canvas.drawLine(cropRegion.left, yPosition, cropRegion.right, yPosition, host.borderPaint);
                        yPosition += verticalStep;
                    }
                }
                RectF cropRect = currentRect;
                // The border is inset 1.5 px and rounded, so its edge stays inside the crop: a
                // left of 10.2 gives round(11.7) = 12 and a right of 300 gives round(298.5) = 299.
                host.normalizedRect.left = Math.round(cropRect.left + 1.5f);
                host.normalizedRect.top = Math.round(cropRect.top + 1.5f);
                host.normalizedRect.right = Math.round(cropRect.right - 1.5f);
                host.normalizedRect.bottom = Math.round(cropRect.bottom - 1.5f);
                
                canvas.drawRect(host.normalizedRect, host.highlightPaint);
                // The shadow fades in with the arrow animation when it runs and is otherwise
                // opaque.
                if (host.cropState.getValue() == 0 || (host.imageView != null
                        && host.isBitmapLoaded() && EditorUtils2.isShowGrid() && !isTouchLocked)) {
                    int shadowAlpha = isAnimating ? arrowAnimator.getAlpha() : 255;
                    drawShadowOutside(canvas, currentRect, shadowAlpha);
                }

                RectF displayRect = currentRect;
                float midY = (displayRect.top + displayRect.bottom) / 2.0f;
                float midX = (displayRect.left + displayRect.right) / 2.0f;

                // Pixel nudges that line the handle images up with the border, with different
                // values for tablets and phones and for each orientation; a right value of -1 or
                // -2 moves those handles left.
                Rect cornerOffset = new Rect();
                if (ScreenshotUtils.isTablet()) {
                    cornerOffset.left = 0;
                    cornerOffset.right = -1;
                    if (DisplayHelper.isPortrait(getContext())) {
                        cornerOffset.top = 0;
                        cornerOffset.bottom = -1;
                    } else {
                        cornerOffset.top = 1;
                        cornerOffset.bottom = 0;
                    }
                } else {
                    cornerOffset.left = 1;
                    cornerOffset.right = -2;
                    if (DisplayHelper.isPortrait(getContext())) {
                        cornerOffset.top = 1;
                        cornerOffset.bottom = -2;
                    } else {
                        cornerOffset.top = 2;
                        cornerOffset.bottom = -1;
                    }
                }
                // Each handle is centered on its corner plus the nudge: with right = 500, a handle
                // 40 wide and a nudge of -2, it is drawn from x = round(500 - 20 - 2) = 478. The
                // bitmaps are checked first because their sizes are read here.
                boolean isValidCorners = isUsableCornerArrows();
                if (isValidCorners) {
                    BitmapHelper.drawBitmapSafe(canvas, arrowBottomRight,
                            Math.round(displayRect.right - arrowBottomRight.getWidth() / 2.0f + cornerOffset.right),
                            Math.round(displayRect.bottom - arrowBottomRight.getHeight() / 2.0f + cornerOffset.bottom),
                            null);

                    BitmapHelper.drawBitmapSafe(canvas, arrowTopLeft,
                            Math.round(displayRect.left - arrowTopLeft.getWidth() / 2.0f + cornerOffset.left),
                            Math.round(displayRect.top - arrowTopLeft.getHeight() / 2.0f + cornerOffset.top),
                            null);

                    BitmapHelper.drawBitmapSafe(canvas, arrowTopRight,
                            Math.round(displayRect.right - arrowTopRight.getWidth() / 2.0f + cornerOffset.right),
                            Math.round(displayRect.top - arrowTopRight.getHeight() / 2.0f + cornerOffset.top),
                            null);

                    BitmapHelper.drawBitmapSafe(canvas, arrowBottomLeft,
                            Math.round(displayRect.left - arrowBottomLeft.getWidth() / 2.0f + cornerOffset.left),
                            Math.round(displayRect.bottom - arrowBottomLeft.getHeight() / 2.0f + cornerOffset.bottom),
                            null);
                }
                // Midpoint handles are centered on the edge midpoints and take the nudge only
                // across the edge they sit on.
                isValidCorners = isUsableMiddleArrows();
                if (isValidCorners) {
                    BitmapHelper.drawBitmapSafe(canvas, arrowRightMiddle,
                            Math.round(displayRect.right - arrowRightMiddle.getWidth() / 2.0f + cornerOffset.right),
                            Math.round(midY - arrowRightMiddle.getHeight() / 2.0f),
                            null);
                    BitmapHelper.drawBitmapSafe(canvas, arrowLeftMiddle,
                            Math.round(displayRect.left - arrowLeftMiddle.getWidth() / 2.0f + cornerOffset.left),
                            Math.round(midY - arrowLeftMiddle.getHeight() / 2.0f),
                            null);
                    BitmapHelper.drawBitmapSafe(canvas, arrowTopMiddle,
                            Math.round(midX - arrowTopMiddle.getWidth() / 2.0f),
                            Math.round(displayRect.top - arrowTopMiddle.getHeight() / 2.0f + cornerOffset.top),
                            null);
                    BitmapHelper.drawBitmapSafe(canvas, arrowBottomMiddle,
                            Math.round(midX - arrowBottomMiddle.getWidth() / 2.0f),
                            Math.round(displayRect.bottom - arrowBottomMiddle.getHeight() / 2.0f + cornerOffset.bottom),
                            null);
                }
            }
            drawOverlayLayer(canvas);
        }
        // A running fade redraws the whole editor; otherwise only this view is redrawn while the
        // arrows animate, and nothing is scheduled once both have finished.
        if (isFading) {
            host.editorView.invalidate();
        } else if (isAnimating) {
            invalidate();
        }
    }

    /**
     * True only when all four corner bitmaps are present and not recycled; logs the first one that
     * fails.
     */
    private boolean isUsableCornerArrows() {
        if (arrowBottomRight == null || arrowBottomRight.isRecycled()) {
            ScreenshotLog.error("ImageCrop", "isUsableCornerArrows false, inviled mArrowBottomRight");
            return false;
        }
        if (arrowTopLeft == null || arrowTopLeft.isRecycled()) {
            ScreenshotLog.error("ImageCrop", "isUsableCornerArrows false, inviled mArrowTopLeft");
            return false;
        }
        if (arrowTopRight == null || arrowTopRight.isRecycled()) {
            ScreenshotLog.error("ImageCrop", "isUsableCornerArrows false, inviled mArrowTopRight");
            return false;
        }
        if (arrowBottomLeft == null || arrowBottomLeft.isRecycled()) {
            ScreenshotLog.error("ImageCrop", "isUsableCornerArrows false, inviled mArrowBottomLeft");
            return false;
        }
        return true;
    }

    /**
     * The same check for the four midpoint handle bitmaps.
     */
    private boolean isUsableMiddleArrows() {
        if (arrowRightMiddle == null || arrowRightMiddle.isRecycled()) {
            ScreenshotLog.error("ImageCrop", "isUsableMiddleArrows false, inviled mArrowRightMiddle");
            return false;
        }
        if (arrowLeftMiddle == null || arrowLeftMiddle.isRecycled()) {
            ScreenshotLog.error("ImageCrop", "isUsableMiddleArrows false, inviled mArrowLeftMiddle");
            return false;
        }
        if (arrowTopMiddle == null || arrowTopMiddle.isRecycled()) {
            ScreenshotLog.error("ImageCrop", "isUsableMiddleArrows false, inviled mArrowTopMiddle");
            return false;
        }
        if (arrowBottomMiddle == null || arrowBottomMiddle.isRecycled()) {
            ScreenshotLog.error("ImageCrop", "isUsableMiddleArrows false, inviled mArrowBottomMiddle");
            return false;
        }
        return true;
    }

    /**
     * Drags the crop edges with one finger. ACTION_DOWN picks the edges near the touch,
     * ACTION_MOVE moves them inside the image with a minimum size and may widen the stored crop
     * rect when the finger goes past the image, and ACTION_UP or ACTION_CANCEL clears the flags
     * and marks the crop as changed. Returns false, so that other views can take the event, in
     * PHONECASE mode and in FREE mode with no path. Too-frequent events and events before baseRect
     * is set are consumed but ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        if (TouchFreqLimiter.isTouchTooFrequent(motionEvent, true, "HighlightRectangle")) {
            return true;
        }
        ScreenshotLog.info("ImageCrop",
                new StringBuilder("HighlightRectangle onTouchEvent action:").append(motionEvent.getAction()).toString());

        if (baseRect == null) {
            return true;
        }
        if (EditorUtils2.getCropMode() == EditorUtils.CropMode.PHONECASE) {
            return false;
        }
        if (EditorUtils2.getCropMode() == EditorUtils.CropMode.FREE && EditorUtils2.getFreePath().isEmpty()) {
            return false;
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // cropState 1 marks a drag in progress; ACTION_MOVE checks this value.
                host.cropView.invalidate();
                host.cropState.setValue(1);

                touchDownX = motionEvent.getX();
                touchDownY = motionEvent.getY();
                touchStartX = motionEvent.getX();
                touchStartY = motionEvent.getY();
                // The flags are cleared only for a single-pointer down, so a down with more
                // pointers keeps the edges already chosen.
                if (motionEvent.getPointerCount() == 1) {
                    moveEdgeFlags = 0;
                }
                RectF cropRect = currentRect;
                cropRect.set(EditorUtils.mapRectF(baseRect, normalizedRect));
                float touchX = motionEvent.getX();
                float touchY = motionEvent.getY();

                // An edge is picked only when the touch lies within ICON_PADDING of that edge and
                // within the rectangle's span along it, padding included; a touch deep inside the
                // crop sets no flags, so moves then leave the crop as it is.
                boolean verticalMidpoint = cropRect.top - CropController.ICON_PADDING <= touchY &&
                        touchY <= cropRect.bottom + CropController.ICON_PADDING;
                boolean horizontalMidpoint = cropRect.left - CropController.ICON_PADDING <= touchX &&
                        touchX <= cropRect.right + CropController.ICON_PADDING;
                if (verticalMidpoint) {
                    boolean nearLeftEdge = Math.abs(touchX - cropRect.left) <= CropController.ICON_PADDING;
                    boolean nearRightEdge = Math.abs(touchX - cropRect.right) <= CropController.ICON_PADDING;

                    // When the rectangle is narrower than twice the padding, both sides qualify
                    // and the nearer one wins; an exact tie goes to the right edge because the
                    // test is strict.
                    if (nearLeftEdge && nearRightEdge) {
                        nearLeftEdge = Math.abs(touchX - cropRect.left) < Math.abs(touchX - cropRect.right);
                        nearRightEdge = !nearLeftEdge;
                    }
                    if (nearLeftEdge) {
                        // The flags last until up, cancel or a new single-pointer down.
                        moveEdgeFlags = moveEdgeFlags | MOVE_LEFT;
                    }
                    if (nearRightEdge) {
                        moveEdgeFlags = moveEdgeFlags | MOVE_RIGHT;
                    }
                }

                // The same test for top and bottom, so a corner grab collects one horizontal and
                // one vertical bit.
                if (horizontalMidpoint) {
                    boolean nearTopEdge = Math.abs(touchY - cropRect.top) <= CropController.ICON_PADDING;
                    boolean nearBottomEdge = Math.abs(touchY - cropRect.bottom) <= CropController.ICON_PADDING;
                    if (nearTopEdge && nearBottomEdge) {
                        nearTopEdge = Math.abs(touchY - cropRect.top) < Math.abs(touchY - cropRect.bottom);
                        nearBottomEdge = !nearTopEdge;
                    }
                    if (nearTopEdge) {
                        moveEdgeFlags = moveEdgeFlags | MOVE_TOP;
                    }
                    if (nearBottomEdge) {
                        moveEdgeFlags = moveEdgeFlags | MOVE_BOTTOM;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                int historySize = motionEvent.getHistorySize();
                boolean needsRedispatch = false;
                // Runs at least once even with no history; events with more than one pointer are
                // skipped entirely.
                for (int i = 0; i < Math.max(historySize, 1); i++) {
                    if (motionEvent.getPointerCount() != 1) {
                        continue;
                    }
                    // A cropState of 2 turns this move into a cancel, and a state of 0 (no drag
                    // started) turns it into a fresh down at the current point; either way the
                    // event is handled again below.
                    if (host.cropState.getValue() == 2) {
                        motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                        needsRedispatch = true;
                        break;
                    } else if (host.cropState.getValue() == 0) {
                        motionEvent.setAction(MotionEvent.ACTION_DOWN);
                        needsRedispatch = true;
                        break;
                    } else {
                        touchDownX = motionEvent.getX();
                        touchDownY = motionEvent.getY();
                        // newRect is the same object as normalizedRect, so the clamped edges below
                        // change the crop itself.
                        RectF newRect = normalizedRect;

                        if ((moveEdgeFlags & MOVE_BLOCK) != 0) {
                            ScreenshotLog.info("ImageCrop", "moveEdges MOVE_BLOCK ignores.");
                        } else {
                            // The minimum crop size, in view pixels, converted to fractions of
                            // baseRect. For example, a size of 80 over a base 800 wide with left
                            // at 0.2 keeps the right edge at 0.3 or more, and the left edge stays
                            // at least 0.1 left of the right edge.
                            final int bitmapWidthAdj = host.imageView.computeViewWidth();
                            final int bitmapHeightAdj = host.imageView.computeViewHeight();
                            // Touch position as a fraction of baseRect: with left 100, width 800
                            // and touch x = 500, the anchor is 0.5; values outside 0..1 mean the
                            // finger is past the image.
                            float anchorX = (touchDownX - baseRect.left) / baseRect.width();
                            float anchorY = (touchDownY - baseRect.top) / baseRect.height();
                            float adjustedMinXRight = ScreenshotUtils.clampFloat((float) bitmapWidthAdj /
                                    baseRect.width() + newRect.left, 0.0f, 1.0f);
                            float adjustedMaxXLeft = ScreenshotUtils.clampFloat(newRect.right -
                                    (float) bitmapWidthAdj / baseRect.width(), 0.0f, 1.0f);
                            float adjustedMinYTop = ScreenshotUtils.clampFloat((float) bitmapHeightAdj /
                                    baseRect.height() + newRect.top, 0.0f, 1.0f);
                            float adjustedMaxYBottom = ScreenshotUtils.clampFloat(newRect.bottom -
                                    (float) bitmapHeightAdj / baseRect.height(), 0.0f, 1.0f);
                            if ((moveEdgeFlags & MOVE_RIGHT) != 0) {
                                // 右边移动
                                newRect.right = ScreenshotUtils.clampFloat(anchorX,
                                        adjustedMinXRight, 1.0f);
                            }
                            if ((moveEdgeFlags & MOVE_LEFT) != 0) {
                                // 左边移动
                                newRect.left = ScreenshotUtils.clampFloat(anchorX,
                                        0.0f, adjustedMaxXLeft);
                            }
                            if ((moveEdgeFlags & MOVE_TOP) != 0) {
                                // 顶边移动
                                newRect.top = ScreenshotUtils.clampFloat(anchorY,
                                        0.0f, adjustedMaxYBottom);
                            }
                            if ((moveEdgeFlags & MOVE_BOTTOM) != 0) {
                                // 底部移动
                                newRect.bottom = ScreenshotUtils.clampFloat(anchorY,
                                        adjustedMinYTop, 1.0f);
                            }

                            // A dragged edge held past the image, with the finger more than 20 px
                            // outward from where the gesture started, widens the matching edge of
                            // the stored crop rect by 0.005 per processed move until it reaches 0
                            // or 1. For example, a left edge at 0.1 goes to 0.095 and then 0.09.
                            if (host.imageView != null) {
                                RectF boundaryRect = EditorUtils2.getCropRect();
                                if (boundaryRect != null) {
                                    float boundaryLeft = boundaryRect.left;
                                    float boundaryTop = boundaryRect.top;
                                    float boundaryRight = boundaryRect.right;
                                    float boundaryBottom = boundaryRect.bottom;
                                    boolean moveTop = (moveEdgeFlags & MOVE_TOP) != 0;
                                    boolean moveRight = (moveEdgeFlags & MOVE_RIGHT) != 0;
                                    boolean moveBottom = (moveEdgeFlags & MOVE_BOTTOM) != 0;
                                    boolean adjustLeft = anchorX < 0.0f && (moveEdgeFlags & MOVE_LEFT) != 0
                                            && FloatCompare.isEqual(boundaryLeft, 0.0f) == false;
                                    boolean adjustTop = anchorY < 0.0f && moveTop
                                            && FloatCompare.isEqual(boundaryTop, 0.0f) == false;
                                    boolean adjustRight = anchorX > 1.0f && moveRight
                                            && FloatCompare.isEqual(boundaryRight, 1.0f) == false;
                                    boolean adjustBottom = anchorY > 1.0f && moveBottom
                                            && FloatCompare.isEqual(boundaryBottom, 1.0f) == false;
                                    // The widening is skipped only when the crop rect is
                                    // normalized and the mode is HEART or OVAL.
                                    if (!EditorUtils2.isCropRectNormalized() ||
                                            (EditorUtils2.getCropMode() != EditorUtils.CropMode.HEART &&
                                                    EditorUtils2.getCropMode() != EditorUtils.CropMode.OVAL)) {
                                        boolean dragEvent = false;
                                        if (adjustLeft && (touchStartX - touchDownX) > 20.0f) {
                                            boundaryLeft = ScreenshotUtils.clampFloat(boundaryLeft - 0.005f,
                                                    0.0f, 1.0f);
                                            dragEvent = true;
                                        }
                                        if (adjustTop && (touchStartY - touchDownY) > 20.0f) {
                                            boundaryTop = ScreenshotUtils.clampFloat(boundaryTop - 0.005f,
                                                    0.0f, 1.0f);
                                            dragEvent = true;
                                        }
                                        if (adjustRight && (touchDownX - touchStartX) > 20.0f) {
                                            boundaryRight = ScreenshotUtils.clampFloat(boundaryRight + 0.005f,
                                                    0.0f, 1.0f);
                                            dragEvent = true;
                                        }
                                        if (adjustBottom && (touchDownY - touchStartY) > 20.0f) {
                                            boundaryBottom = ScreenshotUtils.clampFloat(boundaryBottom + 0.005f,
                                                    0.0f, 1.0f);
                                            dragEvent = true;
                                        }
                                        if (dragEvent) {
                                            EditorUtils2.setCropRect(boundaryLeft, boundaryTop,
                                                    boundaryRight, boundaryBottom);
                                        }
                                    }
                                }
                            }
                            // The scroll bar gets the updated crop on every handled move, even
                            // when no edge flags were set.
                            host.scrollBar.updateCropRect(newRect);
                            host.editorView.invalidate();
                        }
                    }
                }
                // The event's action was rewritten above, so it goes through the switch again as a
                // cancel or a down.
                if (needsRedispatch) {
                    // handle the event again with its replaced action
                    return onTouchEvent(motionEvent);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                host.cropView.invalidate();
                // cropState 0 lets the next move restart a drag, and marking the crop as changed
                // undoes the reset done in setCropMode.
                moveEdgeFlags = 0;
                host.cropState.setValue(0);
                EditorUtils2.setCropChanged(true);
                invalidate();
                return true;
            default:
                break;
        }
        return true;
    }

    /**
     * True when the touch is within padding of the corner but outside a MARGIN_TINY square set
     * diagonally into the rectangle. For TOP_LEFT at (100,100), the excluded square is centered at
     * (100+t, 100+t) with half-size t, so it covers the inner quadrant near the corner and leaves
     * the outer part and the bands along the edges. Unknown corner codes return false.
     */
    private boolean isInCorner(MotionEvent motionEvent, float x, float y, int padding, int cornerType) {
        if (!isInTouchArea(motionEvent, x, y, padding, padding)) {
            return false;
        }
        float tempX = x;
        float tempY = y;
        switch (cornerType) {
            case TOP_LEFT:
                tempX = x + CropController.MARGIN_TINY;
                tempY = y + CropController.MARGIN_TINY;
                break;
            case TOP_RIGHT:
                tempX = x - CropController.MARGIN_TINY;
                tempY = y + CropController.MARGIN_TINY;
                break;
            case BOTTOM_LEFT:
                tempX = x + CropController.MARGIN_TINY;
                tempY = y - CropController.MARGIN_TINY;
                break;
            case BOTTOM_RIGHT:
                tempX = x - CropController.MARGIN_TINY;
                tempY = y - CropController.MARGIN_TINY;
                break;
            default:
                return false;
        }
        if (isInTouchArea(motionEvent, tempX, tempY, CropController.MARGIN_TINY, CropController.MARGIN_TINY)) {
            return false;
        }
        return true;
    }

    /**
     * Inclusive box test: the touch must lie within touchRadius of centerX horizontally and within
     * verticalRadius of centerY vertically.
     */
    private boolean isInTouchArea(MotionEvent touchEvent, float centerX, float centerY, int touchRadius,
            int verticalRadius) {
        float touchX = touchEvent.getX();
        float touchY = touchEvent.getY();
        if (centerX - touchRadius > touchX || touchX > centerX + touchRadius
                || centerY - verticalRadius > touchY || touchY > centerY + verticalRadius) {
            return false;
        }
        return true;
    }

    /**
     * Fills the view's bounds, minus targetBoundRect, with the shadow paint at the given opacity
     * (0..255); does nothing on a null canvas or rectangle.
     */
    private void drawShadowOutside(Canvas canvas, RectF targetBoundRect, int opacity) {
        if (canvas == null || targetBoundRect == null) {
            return;
        }
        dimShadowPaint.setAlpha(opacity);
        canvas.save();
        host.normalizedRect.set(targetBoundRect);
        canvas.clipRect(host.normalizedRect, Region.Op.DIFFERENCE);
        // Uses the view's position values from getLeft, getTop, getRight and getBottom as the area
        // to fill.
        host.normalizedRect.set(getLeft(), getTop(), getRight(), getBottom());
        canvas.drawRect(host.normalizedRect, dimShadowPaint);
        canvas.restore();
    }

    /**
     * Draws the overlay layer on top of the frame, shifted by the overlay offsets and shifted back
     * afterwards, so later drawing is not moved.
     */
    private void drawOverlayLayer(Canvas canvas) {
        if (!hasFilterOverlay || overlayLayer == null || filter == null || canvas == null) {
            return;
        }
        canvas.translate(overlayOffsetX, overlayOffsetY);
        overlayLayer.draw(canvas, filter, 1, filterMatrix);
        canvas.translate(-overlayOffsetX, -overlayOffsetY);
    }

    /**
     * Draws the filtered bitmap under the crop decorations, placed by overlayMatrix after the
     * offset shift; skipped when the bitmap is missing or recycled.
     */
    private void drawFilteredImage(Canvas canvas) {
        if (!hasFilterOverlay || filteredBitmap == null || filteredBitmap.isRecycled() || canvas == null) {
            return;
        }
        canvas.translate(overlayOffsetX, overlayOffsetY);
        BitmapHelper.drawBitmapMatrixSafe(canvas, filteredBitmap, overlayMatrix, null);
        canvas.translate(-overlayOffsetX, -overlayOffsetY);
    }

    /**
     * Stores the case image and alpha used by onDraw in PHONECASE mode and gives the host a new
     * anti-aliased, dithered paint for drawing it.
     */
    public void setPhoneCase(Bitmap bitmap, int alpha) {
        this.phoneCaseBitmap = bitmap;
        this.phoneCaseAlpha = alpha;
        this.host.clipPaint = new Paint();
        this.host.clipPaint.setAntiAlias(true);
        this.host.clipPaint.setDither(true);
    }

    /**
     * Cancels the arrow animator and then calls startFade, the same call setCropMode makes before
     * start().
     */
    public void stopAnimations() {
        if (arrowAnimator != null) {
            arrowAnimator.cancel();
            arrowAnimator.startFade();
        }
    }

    /**
     * Sets the on-screen image bounds. currentRect is mapped against the base rectangle as it was
     * before this call, and only then is baseRect replaced, so currentRect lags the new bounds
     * until the next draw. The host's image size comes from the new bounds, truncated to whole
     * pixels.
     */
    public void setHighlightBounds(Rect contentBounds) {
        if (baseRect == null) {
            // The first call creates baseRect, so the mapping below has a reference to work from.
            baseRect = new RectF(contentBounds);
        }
        RectF intersectingRegion;
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            intersectingRegion = null;
        } else {
            intersectingRegion = normalizedRect;
        }

        RectF intersection = EditorUtils.mapRectF(baseRect, intersectingRegion);
        currentRect.set(intersection);
        baseRect.set(contentBounds);

        host.imageWidth = (int) baseRect.width();
        host.imageHeight = (int) baseRect.height();
    }

    protected RectF getBaseRect() {
        return baseRect;
    }

    /**
     * Maps the crop onto baseRect for drawing, using a null region instead of normalizedRect while
     * the fade animator runs; each call logs both rectangles.
     */
    protected RectF getCurrentRect() {
        RectF fadeRegion;
        if (fadeAnimator.isRunning()) {
            fadeRegion = null;
        } else {
            fadeRegion = normalizedRect;
        }
        RectF resultRect = EditorUtils.mapRectF(baseRect, fadeRegion);
        ScreenshotLog.info("ImageCrop",
                "getCurrentHighlightRect:" + resultRect + " mBaseLineRect:" + baseRect + " mHighlightRect:"
                        + normalizedRect);
        return resultRect;
    }

    /**
     * Latest processed touch position, not the original down point.
     */
    protected float getTouchDownX() {
        return touchDownX;
    }

    protected float getTouchDownY() {
        return touchDownY;
    }

    /**
     * The MOVE_* bits chosen by the current gesture; 0 when no gesture is active.
     */
    protected int getMoveEdgeFlags() {
        return moveEdgeFlags;
    }
}
