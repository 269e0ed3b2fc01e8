/*
 * Shows a dimmed copy of the screenshot and redraws the undimmed screenshot inside the current
 * crop shape, then paints either gesture tips or crop handles with an optional thirds grid. The
 * crop state is the mode, one path with precomputed bounds for each of the free, oval and heart
 * shapes, and the crop rect. setCropMode, setOvalCropRect, setFreePath and setCropRect keep these
 * in step, and setCropRect and setGridVisible forward changes to an OverView. Which overlay onDraw
 * paints follows the shared CustomController, which this view listens to while attached.
 * setOverView must come before setCropRect, setGridVisible, handleTouchEvent or the first draw,
 * since each of them dereferences it.
 */
package com.huawei.smartshot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.screenshot.common.helper.ScreenshotUtils;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.smartshot.utils.ScreenMetricsHelper;

/**
 * Shows the screenshot masked by the selected crop shape, together with the crop handles,
 * the optional grid and the gesture tips.
 */
public class CropView extends ImageView implements CropStateListener {
    private static final String TAG = "CropView";

    /**
     * Last tips text announced for accessibility; onDraw announces again only when the text
     * differs from this one.
     */
    private CharSequence lastTipsText;

    /**
     * Set only when the view is built with an Activity context; otherwise initViews stops early,
     * and the handles, paints and crop rect stay unset.
     */
    private Activity activity;

    /**
     * Outline for FREE mode; setFreePath replaces it by reference and setTouchIntercept clears it.
     */
    private Path freePath = new Path();

    private Path circlePath = new Path();

    private Path cordiformPath = new Path();

    /**
     * Each bounds field comes from PathHelper.getPathBounds for the path of the same shape and is
     * passed with it to ShotBitmapCropper; it is recomputed whenever that path is replaced.
     */
    private RectF freeBounds = new RectF();

    private RectF circleBounds = new RectF();

    private RectF cordiformBounds = new RectF();

    /**
     * Crop area in view pixels. setCropRect(null) sets it to null, while onDraw and
     * setTouchIntercept expect it to be non-null.
     */
    private Rect cropRect;

    /**
     * Screenshot scaled to SmartShotModel.getScrollX by getScrollY, possibly composited over
     * black; onDraw crops from it, and reloadCropBitmaps recycles the previous one before
     * replacing it.
     */
    private Bitmap cropBitmap;

    /**
     * Handle size in pixels from resources, exposed through getHandleSize; drawing uses each
     * handle bitmap's own size instead.
     */
    private int handleSize;

    /**
     * In onDraw, corner handles are centered on the crop rect corners and edge handles on the edge
     * midpoints.
     */
    private Bitmap topLeftHandle;

    private Bitmap topRightHandle;

    private Bitmap bottomLeftHandle;

    private Bitmap bottomRightHandle;

    private Bitmap topHandle;

    private Bitmap bottomHandle;

    private Bitmap leftHandle;

    private Bitmap rightHandle;

    private Paint handlePaint;

    private Paint borderPaint;

    private Paint gridPaint;

    /**
     * Per-edge pixel nudges added to handle positions; reloadCropBitmaps chooses them by device
     * class and orientation.
     */
    private Rect handleOffset = new Rect();

    /**
     * Mirrors the grid flag given to OverView; the border and thirds grid are drawn only when this
     * is true and custom mode is off.
     */
    private boolean gridVisible;

    /**
     * Starts as FREE, so the first setCropMode(FREE) call returns early without touching the
     * controller.
     */
    private SmartShotModel.CropMode cropMode = SmartShotModel.CropMode.FREE;

    /**
     * Shared instance whose custom, path, rect and tips state decides whether tips are built and
     * which overlay onDraw paints.
     */
    private CustomController controller = CustomController.getInstance();

    /**
     * Created in setupTipsText and not attached to any parent; onDraw measures, lays out and draws
     * it by hand.
     */
    private TextView tipsText;

    /**
     * Must be set through setOverView before any crop rect, grid or touch update and before
     * drawing.
     */
    private OverView overView;

    public CropView(Context context) {
        super(context);
        initViews(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {

        // The tips view and the display checks need an Activity, so any other context skips the
        // rest of setup.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            ScreenshotLog.error(CropView.TAG, "CropView init failed with,"
                    + " Check whether view is in Activity Layout");
            return;
        }
        this.gridVisible = false;
        this.handleSize = this.getResources().getDimensionPixelSize(R.dimen.handle_size);
        this.cropRect = new Rect();
        this.topLeftHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_topleft);
        this.topRightHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_topright);
        this.bottomLeftHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_bottomleft);
        this.bottomRightHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_bottomright);
        this.topHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_top);
        this.bottomHandle = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_edit_crop_handle_bottom);
        this.leftHandle = BitmapFactory.decodeResource(getResources(), R.drawable.btn_edit_crop_handle_left);
        this.rightHandle = BitmapFactory.decodeResource(getResources(), R.drawable.btn_edit_crop_handle_right);
        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        // The border is 3 px wide; gridPaint copies it and thins to 1 px, so both share the
        // selected-border colour.
        this.borderPaint.setStrokeWidth(3);
        this.borderPaint.setColor(this.getResources().getColor(R.color.crop_bolder_selected));
        this.gridPaint = new Paint(this.borderPaint);
        this.gridPaint.setStrokeWidth(1);
        this.handlePaint = new Paint();
        this.handlePaint.setColor(Color.BLACK);
        // Handle offsets and the crop bitmap are prepared before the tips, and setupTipsText reads
        // the initial FREE mode.
        this.reloadCropBitmaps();
        setupTipsText();
    }

    private void setupTipsText() {
        // Tips are built only while custom mode is on, no custom path exists yet, and the mode is
        // FREE or there is no crop rect; onDraw checks the same conditions before drawing them. On
        // an early return, any earlier tipsText is kept.
        if (!this.controller.isCustomActive()) {
            return;
        }

        if (this.controller.hasCustomPath()) {
            return;
        }


        if (this.cropMode != SmartShotModel.CropMode.FREE && this.controller.hasCropRect()) {
            return;
        }

        // A new TextView replaces any previous one each time these conditions hold.
        this.tipsText = new TextView(this.activity);
        switch (this.cropMode) {
            case CIRCLE:
                this.tipsText.setText(R.string.oval_graphics_floating_display);
                break;
            case FREE:
                this.tipsText.setText(R.string.free_graphics_floating_display);
                break;
            case CORDIFORM:
                this.tipsText.setText(R.string.heart_graphics_floating_display);
                break;

            // REGULAR and any mode not listed get the rectangle tips.
            case REGULAR:
            default:
                this.tipsText.setText(R.string.rectangle_graphics_floating_display);
        }
        int res = ScreenshotUtils.resolveThemeResourceId(this.activity,
                android.R.attr.textColorPrimaryInverse);
        this.tipsText.setTextColor(this.getResources().getColor(res));

        // Theme attribute of the system framework that holds the regular font family name
        int roboRegRes = ScreenshotUtils.resolveThemeResourceId(this.activity, 33620207);
        this.tipsText.setTypeface(Typeface.create(this.getResources().getString(roboRegRes),
                Typeface.NORMAL));
        this.tipsText.setBackgroundColor(Color.TRANSPARENT);
        this.tipsText.setGravity(Gravity.CENTER);
        int padSize = ScreenMetricsHelper.dpToPx(24);
        this.tipsText.setPadding(padSize, 0, padSize, 0);
        // At most ten lines, ellipsized at the end, with the text size fitted between 10 and 32 dp
        // in 1 dp steps to the full view area that onDraw lays it out in.
        this.tipsText.setMaxLines(10);
        this.tipsText.setEllipsize(TextUtils.TruncateAt.END);
        this.tipsText.setAutoSizeTextTypeUniformWithConfiguration(10, 32, 1, TypedValue.COMPLEX_UNIT_DIP);
    }

    public void reloadCropBitmaps() {
        // The old crop bitmap is recycled first. If no new one is made below, the field still
        // points at the recycled bitmap, and the isRecycled check skips the dimming.
        if (this.cropBitmap != null) {
            this.cropBitmap.recycle();
        }
        // Scaling needs a screenshot and positive getScrollX and getScrollY values, which become
        // the width and height of the result.
        if (SmartShotModel.getScreenshotBitmap() != null && SmartShotModel.getScrollX() > 0
                && SmartShotModel.getScrollY() > 0) {
            this.cropBitmap = Bitmap.createScaledBitmap(SmartShotModel.getScreenshotBitmap(),
                    SmartShotModel.getScrollX(), SmartShotModel.getScrollY(), false);
            // createScaledBitmap can return its source when no scaling is needed; the copy keeps
            // the shared screenshot from being recycled along with cropBitmap later.
            if (this.cropBitmap == SmartShotModel.getScreenshotBitmap()) {
                this.cropBitmap = this.cropBitmap.copy(this.cropBitmap.getConfig(), false);
            }
        }

        // The dimmed copy becomes the ImageView content drawn by super.onDraw, while cropBitmap
        // stays undimmed for the crop area painted over it.
        if (this.cropBitmap != null && !this.cropBitmap.isRecycled()) {
            // The view shows a copy of the screenshot dimmed by a translucent grey layer
            Bitmap source = this.cropBitmap;
            Bitmap dimmedBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig(),
                    source.hasAlpha(), source.getColorSpace());
            Canvas dimCanvas = new Canvas(dimmedBitmap);
            dimCanvas.drawBitmap(source, 0.0F, 0.0F, null);
            Paint dimPaint = new Paint();
            dimPaint.setColor(0x994D4D4D);
            dimPaint.setStyle(Paint.Style.FILL);
            dimCanvas.drawRect(new Rect(0, 0, source.getWidth(), source.getHeight()), dimPaint);
            setImageBitmap(dimmedBitmap);

            // Applies only on a display with a cutout and a non-zero display_notch_status secure
            // setting. The black-backed copy replaces cropBitmap after the dimmed image was set,
            // so it affects only the crop area drawn in onDraw, where transparent pixels now show
            // black.
            if (DisplayUtils.hasDisplayCutout(this.activity) && this.activity != null
                    && Settings.Secure.getInt(this.activity.getContentResolver(), "display_notch_status", 0) != 0) {
                // Put the screenshot on a black background
                Bitmap notchSource = this.cropBitmap;
                Paint blackPaint = new Paint();
                blackPaint.setColor(Color.BLACK);
                Bitmap blackBitmap = Bitmap.createBitmap(notchSource.getWidth(), notchSource.getHeight(),
                        notchSource.getConfig(), notchSource.hasAlpha(), notchSource.getColorSpace());
                Canvas blackCanvas = new Canvas(blackBitmap);
                blackCanvas.drawRect(0.0F, 0.0F, notchSource.getWidth(), notchSource.getHeight(), blackPaint);
                blackCanvas.drawBitmap(notchSource, 0.0F, 0.0F, blackPaint);
                this.cropBitmap = blackBitmap;
            }
        }
        // Any value other than tablet, including the default when the property is missing, takes
        // the phone branch. For example, on a phone in portrait with a 40 px wide top-left handle
        // and cropRect.left 100, onDraw places that handle at x = round(100 - 20 + 1) = 81.
        if ("tablet".equals(SystemPropertiesEx.get("ro.build.characteristics","default"))) {
            boolean isPortrait = DisplayUtils.isPortrait(this.activity);
            if (!isPortrait) {
                this.handleOffset.left = 0;
                this.handleOffset.top = 1;
                this.handleOffset.right = -1;
                this.handleOffset.bottom = 0;
            } else {
                this.handleOffset.left = 0;
                this.handleOffset.top = 0;
                this.handleOffset.right = -1;
                this.handleOffset.bottom = -1;
            }
        } else {
            boolean isPortrait = DisplayUtils.isPortrait(this.activity);
            if (isPortrait) {
                this.handleOffset.left = 1;
                this.handleOffset.top = 1;
                this.handleOffset.right = -2;
                this.handleOffset.bottom = -2;
            } else {
                this.handleOffset.left = 1;
                this.handleOffset.top = 2;
                this.handleOffset.right = -2;
                this.handleOffset.bottom = -1;
            }
        }
    }

    /**
     * Switches the crop shape and updates the bounds of its path.
     *
     * @param cropMode new crop mode
     */
    public void setCropMode(SmartShotModel.CropMode cropMode) {
        // Setting the current mode again returns at once, without rebuilding the tips or
        // redrawing.
        if (this.cropMode == cropMode) {
            return;
        }

        // Stored before any bounds are computed, because PathHelper.getPathBounds and
        // setOvalCropRect use the new mode.
        this.cropMode = cropMode;

        // With no custom path, FREE mode turns custom status on through the controller; otherwise
        // the existing free path gets bounds computed for FREE.
        if (cropMode == SmartShotModel.CropMode.FREE) {
            if (!this.controller.hasCustomPath()) {
                this.controller.setCustomStatus(true);
            } else {
                setFreePath(this.freePath);
            }
        } else {
            RectF customCropRect = this.controller.getCropRect();
            // A crop rect left by custom mode is adopted: the oval and heart paths are rebuilt,
            // the rect is set with clamping and custom status is switched off. This branch returns
            // before setupTipsText and invalidate.
            if (this.controller.isCustomActive() && customCropRect != null) {
                this.setOvalCropRect(customCropRect);
                this.setCropRect(ScreenshotUtils.toRect(customCropRect), true);
                ScreenshotLog.info("CustomController", "revertCroped");
                this.controller.setCustomStatus(false);
                return;
            } else if (cropMode == SmartShotModel.CropMode.CIRCLE && this.circlePath != null) {
                this.circlePath = this.circlePath;
                this.circleBounds = PathHelper.getPathBounds(this.circlePath, cropMode);
            } else if (cropMode == SmartShotModel.CropMode.CORDIFORM) {
                this.cordiformPath = this.cordiformPath;
                this.cordiformBounds = PathHelper.getPathBounds(this.cordiformPath, cropMode);
            } else {
                ScreenshotLog.debug(CropView.TAG, "setCropMode REGULAR, do nothing");
            }
        }

        // Reached for FREE, for CIRCLE or CORDIFORM without an adopted custom rect, and for
        // REGULAR.
        setupTipsText();
        invalidate();
    }

    /**
     * Sets the crop rect and rebuilds the oval and heart paths.
     *
     * @param ovalRect bounds of the oval
     */
    public void setOvalCropRect(RectF ovalRect) {
        // The copy keeps later changes to the caller's RectF out of the paths. setCropRect clamps
        // only the crop rect, so the oval still uses the unclamped bounds.
        RectF oldRect = new RectF(ovalRect);
        setCropRect(ScreenshotUtils.toRect(oldRect), true);
        Path ovalPath = new Path();
        ovalPath.addOval(oldRect, Path.Direction.CW);
        this.circlePath = ovalPath;
        // Bounds are computed for the current crop mode, whichever it is.
        this.circleBounds = PathHelper.getPathBounds(ovalPath, this.cropMode);

        // The heart is built from fixed coordinates, so it does not follow ovalRect's position or
        // size.
        Path heartPath = new Path();

        heartPath.moveTo(254.61919F, 253.64204F);
        heartPath.cubicTo(117.17208F, 251.17088F, -10.019359F, 466.1233F, 360.54492F, 688.9827F);
        heartPath.cubicTo(360.9512F, 688.2516F, 362.5137F, 688.2516F, 362.91995F, 688.9827F);
        heartPath.cubicTo(745.4379F, 458.93405F, 597.5851F, 237.34258F, 455.54565F, 254.5921F);

        heartPath.cubicTo(400.17294F, 261.3166F, 374.04233F, 292.04855F, 361.7324F, 318.48007F);
        heartPath.cubicTo(349.42255F, 292.04855F, 323.29184F, 261.3166F, 267.9193F, 254.5921F);
        heartPath.cubicTo(263.48053F, 254.05283F, 259.053F, 253.72191F, 254.61919F, 253.64204F);
        heartPath.close();

        this.cordiformPath = heartPath;
        this.cordiformBounds = PathHelper.getPathBounds(heartPath, this.cropMode);
    }

    /**
     * return the current crop mode
     *
     * @return the current crop mode
     */
    public SmartShotModel.CropMode getCropMode() {
        return this.cropMode;
    }

    public Path getCropPath() {
        // Returns the live path for the current mode, or null for REGULAR or any other mode, so
        // callers must handle null.
        switch (this.cropMode) {
            case CIRCLE:
                return this.circlePath;

            case CORDIFORM:
                return this.cordiformPath;

            case FREE:
                return this.freePath;

            default:
                return null;
        }
    }

    /**
     * Draws the screenshot masked by the crop shape, then either the gesture tips or the crop handles and grid.
     *
     * @param canvas input canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // Draws the dimmed image set in reloadCropBitmaps; everything after this is painted over
        // it.
        super.onDraw(canvas);

        // Each shape branch needs a non-empty path. The cropped bitmap is drawn at the crop rect's
        // top-left and recycled right after, so a new one is made on every frame.
        if (this.cropBitmap != null && !this.cropBitmap.isRecycled()) {
            if (this.cropMode == SmartShotModel.CropMode.FREE
                    && this.freePath != null && !this.freePath.isEmpty()) {
                Bitmap croppedFreeBitmap = ShotBitmapCropper.cropBitmap(this.cropBitmap, this.freePath,
                        this.freeBounds, this.cropRect);
                if (croppedFreeBitmap != null && !croppedFreeBitmap.isRecycled()) {
                    canvas.drawBitmap(croppedFreeBitmap, this.cropRect.left, this.cropRect.top, null);
                    croppedFreeBitmap.recycle();
                }
            } else if (this.cropMode == SmartShotModel.CropMode.CIRCLE
                    && this.circlePath != null && !this.circlePath.isEmpty()) {
                Bitmap croppedCircleBitmap = ShotBitmapCropper.cropBitmap(this.cropBitmap, this.circlePath,
                        this.circleBounds, this.cropRect);
                if (croppedCircleBitmap != null && !croppedCircleBitmap.isRecycled()) {
                    canvas.drawBitmap(croppedCircleBitmap, this.cropRect.left, this.cropRect.top, null);
                    croppedCircleBitmap.recycle();
                }
            } else if (this.cropMode == SmartShotModel.CropMode.CORDIFORM
                    && this.cordiformPath != null && !this.cordiformPath.isEmpty()) {
                Bitmap cordiformBitmap = ShotBitmapCropper.cropBitmap(this.cropBitmap, this.cordiformPath,
                        this.cordiformBounds, this.cropRect);
                if (cordiformBitmap != null && !cordiformBitmap.isRecycled()) {
                    canvas.drawBitmap(cordiformBitmap, this.cropRect.left, this.cropRect.top, null);
                    cordiformBitmap.recycle();
                }
            } else {

                // REGULAR mode, or an empty shape path, copies the crop rect area of cropBitmap
                // onto the same area at one-to-one scale.
                canvas.drawBitmap(this.cropBitmap, this.cropRect, this.cropRect, null);
            }

        }

        // In custom mode only the tips can be drawn; the handles and grid appear only outside it.
        if (this.controller.isCustomActive()) {

            if (this.tipsText == null) {
                ScreenshotLog.info(TAG, "drawGestureTips skiped null mTipsText");
            } else if (this.controller.isTipsVisible()
                    && this.controller.isCustomActive()
                    && !this.controller.hasCustomPath()
                    && (this.cropMode == SmartShotModel.CropMode.FREE || !this.controller.hasCropRect())) {
                // The tips view has no parent, so it is measured to exactly this view's size, laid
                // out at the origin and drawn straight onto this canvas.
                int w = this.getWidth();
                int h = this.getHeight();
                int wms = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                int hms = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                this.tipsText.measure(wms, hms);
                this.tipsText.layout(0, 0, w, h);
                this.tipsText.draw(canvas);
                CharSequence text = this.tipsText.getText();
                // Announces each new text only once, even though onDraw runs on every redraw.
                if(!TextUtils.isEmpty(text) && !text.equals(this.lastTipsText)) {
                    this.announceForAccessibility(text);
                    this.lastTipsText = text;
                }
            }
        } else {

            // Handles need a non-empty crop rect. Each one is centered on its corner or edge
            // midpoint, plus handleOffset on the axis of that edge.
            if (!this.cropRect.isEmpty()) {
                float centerY = (this.cropRect.top + this.cropRect.bottom) * 0.5F;
                float centerX = (this.cropRect.left + this.cropRect.right) * 0.5F;
                // Each group of four is drawn only if ScreenshotUtils.areBitmapsUsable accepts all
                // four bitmaps.
                if (ScreenshotUtils.areBitmapsUsable(this.topLeftHandle, this.topRightHandle,
                        this.bottomLeftHandle, this.bottomRightHandle)) {
                    canvas.drawBitmap(this.topLeftHandle,
                            Math.round(this.cropRect.left - this.topLeftHandle.getWidth() * 0.5F + this.handleOffset.left),
                            Math.round(this.cropRect.top - this.topLeftHandle.getHeight() * 0.5F + this.handleOffset.top), this.handlePaint);
                    canvas.drawBitmap(this.topRightHandle,
                            Math.round(this.cropRect.right - this.topRightHandle.getWidth() * 0.5F + this.handleOffset.right),
                            Math.round(this.cropRect.top - this.topRightHandle.getHeight() * 0.5F + this.handleOffset.top), this.handlePaint);
                    canvas.drawBitmap(this.bottomLeftHandle,
                            Math.round(this.cropRect.left - this.bottomLeftHandle.getWidth() * 0.5F + this.handleOffset.left),
                            Math.round(this.cropRect.bottom - this.bottomLeftHandle.getHeight() * 0.5F + this.handleOffset.bottom), this.handlePaint);
                    canvas.drawBitmap(this.bottomRightHandle,
                            Math.round(this.cropRect.right - this.bottomRightHandle.getWidth() * 0.5F + this.handleOffset.right),
                            Math.round(this.cropRect.bottom - this.bottomRightHandle.getHeight() * 0.5F + this.handleOffset.bottom), this.handlePaint);
                }

                // Side handles use centerY with no vertical offset, and the top and bottom handles
                // use centerX with no horizontal offset.
                if (ScreenshotUtils.areBitmapsUsable(this.rightHandle, this.leftHandle, this.topHandle, this.bottomHandle)) {
                    canvas.drawBitmap(this.rightHandle,
                            Math.round(this.cropRect.right - this.rightHandle.getWidth() * 0.5F + this.handleOffset.right),
                            Math.round(centerY - this.rightHandle.getHeight() * 0.5F), this.handlePaint);
                    canvas.drawBitmap(this.leftHandle,
                            Math.round(this.cropRect.left - this.leftHandle.getWidth() * 0.5F + this.handleOffset.left),
                            Math.round(centerY - this.leftHandle.getHeight() * 0.5F), this.handlePaint);
                    canvas.drawBitmap(this.topHandle,
                            Math.round(centerX - this.topHandle.getWidth() * 0.5F),
                            Math.round(this.cropRect.top - this.topHandle.getHeight() * 0.5F + this.handleOffset.top), this.handlePaint);
                    canvas.drawBitmap(this.bottomHandle,
                            Math.round(centerX - this.bottomHandle.getWidth() * 0.5F),
                            Math.round(this.cropRect.bottom - this.bottomHandle.getHeight() * 0.5F + this.handleOffset.bottom), this.handlePaint);
                }
            }

            // Grid lines split the rect into thirds: with left 0 and width 300, the vertical lines
            // fall at x = 100 and x = 200.
            if (this.gridVisible) {
                canvas.drawRect(this.cropRect, this.borderPaint);


                float[] xValues = new float[]{this.cropRect.left + this.cropRect.width() / 3.0F, this.cropRect.right - this.cropRect.width() / 3.0F};
                float[] yValues = new float[]{this.cropRect.top + this.cropRect.height() / 3.0F, this.cropRect.bottom - this.cropRect.height() / 3.0F};
                canvas.drawLine(xValues[0], this.cropRect.top, xValues[0], this.cropRect.bottom, this.gridPaint);
                canvas.drawLine(xValues[1], this.cropRect.top, xValues[1], this.cropRect.bottom, this.gridPaint);
                canvas.drawLine(this.cropRect.right, yValues[0], this.cropRect.left, yValues[0], this.gridPaint);
                canvas.drawLine(this.cropRect.right, yValues[1], this.cropRect.left, yValues[1], this.gridPaint);
            }
        }
        // Every draw of this view also invalidates the overview, so it must already be set.
        overView.invalidate();
    }

    @Override
    public void setTouchIntercept(boolean interceptFlag) {
        // A true flag clears all three paths and empties the crop rect; in both cases the view
        // redraws.
        if (interceptFlag) {
            this.circlePath.reset();
            this.cordiformPath.reset();
            this.cropRect.setEmpty();
            this.freePath.reset();
        }
        this.invalidate();
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        invalidate();
    }

    public int getHandleSize() {
        return this.handleSize;
    }

    public Rect getCropRect() {
        return this.cropRect;
    }

    public void handleTouchEvent(MotionEvent event) {
        // Redraws only when the overview reports that it handled the event.
        if (!this.overView.handleTouchEvent(event)) {
            return;
        }
        invalidate();
    }

    public void setFreePath(Path inPath) {
        // Keeps the caller's Path object itself, so later edits by the caller change this path
        // too, while freeBounds stays as computed here for the current mode.
        this.freePath = inPath;
        this.freeBounds = PathHelper.getPathBounds(this.freePath, this.cropMode);
    }

    /**
     * Sets the crop rect with ordered edges and passes it on to the overview.
     *
     * @param rect        input rect
     * @param stayInScope if true, the crop rect is clamped to the bounds of this view
     *                    and kept at least one pixel wide and high.
     */
    public void setCropRect(Rect rect, boolean stayInScope) {
        // A null rect sets the crop rect to null and skips the overview update.
        if (rect == null) {
            this.cropRect = null;
            return;
        }

        // Edges are ordered first, so (200, 50, 100, 10) becomes (100, 10, 200, 50).
        int left = Math.min(rect.left, rect.right);
        int top = Math.min(rect.top, rect.bottom);
        int right = Math.max(rect.left, rect.right);
        int bottom = Math.max(rect.top, rect.bottom);
        this.cropRect = new Rect(left, top, right, bottom);
        if (stayInScope) {
            int width = getWidth();
            int height = getHeight();

            // A width or height of zero, as before layout, leaves that edge unclamped.
            if (width > 0) {
                this.cropRect.right = Math.min(this.cropRect.right, width);
            }
            if (height > 0) {
                this.cropRect.bottom = Math.min(this.cropRect.bottom, height);
            }

            this.cropRect.left = Math.max(this.cropRect.left, 0);
            this.cropRect.top = Math.max(this.cropRect.top, 0);

            // Keeps the rect at least 1 px wide. With a view width of 1080 and input left 1200,
            // right 1300, right clamps to 1080, then left becomes 1079 and right 1080.
            if (this.cropRect.right < this.cropRect.left + 1) {
                if (this.cropRect.left > width - 1) {
                    this.cropRect.left = width - 1;
                    this.cropRect.right = width;
                } else {
                    this.cropRect.right = this.cropRect.left + 1;
                }
            }

            if (this.cropRect.bottom < this.cropRect.top + 1) {
                if (this.cropRect.top > height - 1) {
                    this.cropRect.top = height - 1;
                    this.cropRect.bottom = height;
                } else {
                    this.cropRect.bottom = this.cropRect.top + 1;
                }
            }
        }

        // The overview gets the stored rect object together with this view's left and top position
        // in its parent.
        this.overView.setCropRect(this.cropRect, getLeft(), getTop());
    }

    public void setGridVisible(boolean gridVisible) {
        this.gridVisible = gridVisible;
        // Also forwarded to the overview, which must already be set.
        this.overView.setShowGrid(gridVisible);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach limits controller callbacks to the time
        // this view is in a window.
        this.controller.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.controller.removeListener(this);
    }

    public void setOverView(OverView overView) {
        this.overView = overView;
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
