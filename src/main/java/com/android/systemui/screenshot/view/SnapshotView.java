/*
 * Image view that draws a screenshot preview scaled into an inner rectangle inset by the stroke
 * width. When a mode is set, it dims everything outside a movable clip rectangle and frames the
 * clip with an outer and an inner rounded border. setMode picks a rectangle-animation strategy.
 * That strategy's update listeners call interpolateRect each frame, which recomputes the clip,
 * border and shadow rectangles through setPreviewRect and invalidates the view. onMeasure resets
 * the clip to the full inner rectangle, so mapRect and the strategies expect a measured view.
 */
package com.android.systemui.screenshot.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.huawei.HwMultiScreenShot.R;

import java.util.List;
import java.util.Objects;

public class SnapshotView extends ImageView {
    /**
     * The whole view's extent; only setBitmap sets it.
     */
    private final RectF bounds = new RectF();

    private final Paint backgroundPaint = new Paint();
    private final Paint clearPaint = new Paint();
    private final Paint innerBorderPaint = new Paint();
    private final Paint outerBorderPaint = new Paint();

    /**
     * Where the bitmap is drawn: the measured area inset by strokeWidth on every side, set in
     * onMeasure.
     */
    private final RectF innerRect = new RectF();
    /**
     * The area left undimmed in onDraw, moved by the animators.
     */
    private final RectF clipRect = new RectF();
    private final RectF borderRect = new RectF();
    private final RectF shadowRect = new RectF();

    private Bitmap bitmap;
    private BaseRectAnimator magicStrategy;
    /**
     * Mode 0 draws no dimming overlay; setMode maps modes 1 to 4 to strategies.
     */
    private int mode = 0;

    private final ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    private final int innerWidth = getResources().getDimensionPixelSize(R.dimen.bg_screenshot_preview_width_inner);
    private final float innerRadius = getResources().getDimension(R.dimen.bg_screenshot_preview_radius_inner);
    private final int strokeWidth = getResources().getDimensionPixelSize(R.dimen.shot_preview_shadow_stroke_width);
    private final float outerRadius = getResources().getDimension(R.dimen.bg_screenshot_preview_radius_outter);

    public SnapshotView(Context context) {
        this(context, null);
    }

    public SnapshotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnapshotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.backgroundPaint.setColor(ScreenshotUtil.getAttrColor(context, 33620297));
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setAntiAlias(true);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.clearPaint.setStyle(Paint.Style.FILL);
        this.clearPaint.setAntiAlias(true);
        this.innerBorderPaint.setColor(getResources().getColor(R.color.screenshot_preview_inner_border));
        this.innerBorderPaint.setStyle(Paint.Style.STROKE);
        this.innerBorderPaint.setAntiAlias(true);
        this.innerBorderPaint.setStrokeWidth(this.innerWidth);
        // -1 is the ARGB int for opaque white; updateColor and setOuterBorderColor can replace it.
        this.outerBorderPaint.setColor(-1);
        this.outerBorderPaint.setStyle(Paint.Style.STROKE);
        this.outerBorderPaint.setAntiAlias(true);
        this.outerBorderPaint.setStrokeWidth(this.strokeWidth);
    }

    /**
     * Linear blend where time 0 gives last and 1 gives from. For example, last.left 60, from.left
     * 10 and time 0.25 give 47.5. The result becomes the clip rectangle.
     */
    static void interpolateRect(SnapshotView view, RectF from, RectF last, float time) {
        Objects.requireNonNull(view);
        float newLeft = last.left + (from.left - last.left) * time;
        float newTop = last.top + (from.top - last.top) * time;
        float newRight = last.right + (from.right - last.right) * time;
        float newBottom = last.bottom + (from.bottom - last.bottom) * time;
        view.setPreviewRect(newLeft, newTop, newRight, newBottom);
        view.invalidate();
    }

    public void updateColor(int source, int target, ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        // Returns source at fraction 0 and target at fraction 1, blending each channel in between.
        int now = (Integer) this.colorEvaluator.evaluate(fraction, source, target);
        this.outerBorderPaint.setColor(now);
        invalidate();
    }

    /**
     * Maps target, given in dst's coordinates, into view coordinates by scaling dst's width to
     * innerRect's width and applying that factor vertically too. Example: innerRect at 10,10 with
     * width 270 and dst 0,0,1080,2340 give scale 0.25, so target 0,1170,1080,2340 becomes 10,
     * 302.5, 280, 595.
     */
    static RectF mapRect(SnapshotView view, Rect dst, Rect target) {
        float scale = view.innerRect.width() / ((float) dst.width());

        RectF ret = new RectF();
        float newLeft = view.innerRect.left + ((float) (target.left - dst.left)) * scale;
        ret.left = newLeft;
        float newTop = view.innerRect.top + ((float) (target.top - dst.top)) * scale;
        ret.top = newTop;

        float newRight = ((float) target.width()) * scale + newLeft;
        ret.right = newRight;
        float newBottom = ((float) target.height()) * scale + newTop;
        ret.bottom = newBottom;
        return ret;
    }

    private void setPreviewRect(float left, float top, float right, float bottom) {
        this.clipRect.set(left, top, right, bottom);

        // Moving each edge out by half the inner stroke width puts the centred stroke of the inner
        // border just outside the clip edge.
        this.borderRect.left = this.clipRect.left - (((float) this.innerWidth) * 0.5f);
        this.borderRect.top = this.clipRect.top - (((float) this.innerWidth) * 0.5f);
        this.borderRect.right = this.clipRect.right + (((float) this.innerWidth) * 0.5f);
        this.borderRect.bottom = this.clipRect.bottom + (((float) this.innerWidth) * 0.5f);

        // The outer border's rectangle uses the same half-stroke expansion, based on strokeWidth.
        this.shadowRect.left = this.clipRect.left - (((float) this.strokeWidth) * 0.5f);
        this.shadowRect.top = this.clipRect.top - (((float) this.strokeWidth) * 0.5f);
        this.shadowRect.right = this.clipRect.right + (((float) this.strokeWidth) * 0.5f);
        this.shadowRect.bottom = this.clipRect.bottom + (((float) this.strokeWidth) * 0.5f);
    }

    /**
     * Mode 2 selects TopBottomRectAnimator and mode 3 MagicWindow. Any value outside 1 to 4 clears
     * the strategy, so the start methods do nothing and getStrategyRect returns null. The mode is
     * stored in every case.
     */
    void setMode(int mode, List list) {
        BaseRectAnimator curr;
        this.mode = mode;
        if (mode != 1) {
            if (mode == 2) {
                curr = new TopBottomRectAnimator(this, list);
                this.magicStrategy = curr;
                return;
            }
            if (mode == 3) {
                curr = new MagicWindow(this, list);
                this.magicStrategy = curr;
                return;
            }
            if (mode != 4) {
                curr = null;
                this.magicStrategy = curr;
                return;
            }
        }

        // modes 1 and 4 share the left/right animator
        curr = new LeftRightRectAnimator(this, list);
        this.magicStrategy = curr;
    }

    int getMode() {
        return this.mode;
    }

    /**
     * Without a strategy this returns null; otherwise the strategy decides, and MagicWindow, for
     * instance, returns null for type 0.
     */
    Rect getStrategyRect(int type) {
        BaseRectAnimator rectAnimator = this.magicStrategy;
        if (rectAnimator == null) {
            return null;
        }
        return rectAnimator.getRect(type);
    }

    /**
     * This and the next two getters return the live internal rectangles, so changing them changes
     * what onDraw paints.
     */
    public RectF getShadowRect() {
        return this.shadowRect;
    }

    public RectF getClipRect() {
        return this.clipRect;
    }

    public RectF getBounds() {
        return this.bounds;
    }

    /**
     * Adds the view's on-screen position to the clip rectangle, truncating each float. Location
     * 40,1200 with clip 12.7,20.2,282.7,600.2 gives 52,1220,322,1800.
     */
    public Rect getScreenRect() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect ret = new Rect();
        int newLeft = location[0] + ((int) this.clipRect.left);
        ret.left = newLeft;
        ret.top = location[1] + ((int) this.clipRect.top);
        ret.right = newLeft + ((int) this.clipRect.width());
        ret.bottom = ret.top + ((int) this.clipRect.height());
        return ret;
    }

    public final void setOuterBorderColor(int color) {
        this.outerBorderPaint.setColor(color);
        invalidate();
    }

    /**
     * A null bitmap is stored and onDraw then skips the preview. Otherwise the view must already
     * have layout params, which are sized to the bitmap plus a stroke on each side. For example,
     * 270 by 585 with stroke 6 becomes 282 by 597, so innerRect matches the bitmap after
     * measuring.
     */
    public void setBitmap(Bitmap bm) {
        this.bitmap = bm;
        if (bm == null) {
            return;
        }

        ViewGroup.LayoutParams params = getLayoutParams();
        int width = this.bitmap.getWidth();
        params.width = width + (this.strokeWidth * 2);
        int height = this.bitmap.getHeight();
        params.height = height + (this.strokeWidth * 2);
        setLayoutParams(params);
        this.bounds.set(0.0f, 0.0f, (float) params.width, (float) params.height);
    }

    /**
     * The three start methods pass the mode to the current strategy and do nothing when setMode
     * left none.
     */
    void startMoveFullScreen(int mode) {
        BaseRectAnimator rectAnimator = this.magicStrategy;
        if (rectAnimator == null) {
            return;
        }
        rectAnimator.moveFullScreen(mode);
    }

    void startMoveMidButton(int mode) {
        BaseRectAnimator rectAnimator = this.magicStrategy;
        if (rectAnimator == null) {
            return;
        }
        rectAnimator.moveMidButton(mode);
    }

    void startMoveInner(int mode) {
        BaseRectAnimator rectAnimator = this.magicStrategy;
        if (rectAnimator == null) {
            return;
        }
        rectAnimator.moveInner(mode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null || this.bitmap == null) {
            return;
        }

        // The bitmap is scaled to fill innerRect whatever its pixel size.
        canvas.drawBitmap(this.bitmap, null, this.innerRect, null);
        if (this.mode != 0) {
            // An offscreen layer stops the CLEAR paint from erasing the bitmap. The background
            // fill is punched out only inside the layer, so compositing shows the bitmap within
            // clipRect and the fill elsewhere.
            int save = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), null);
            canvas.drawRect(this.innerRect, this.backgroundPaint);
            canvas.drawRect(this.clipRect, this.clearPaint);
            canvas.restoreToCount(save);
        }
        // The borders are drawn last so they lie above the overlay; the outer one uses half the
        // configured outer radius.
        canvas.drawRoundRect(this.shadowRect, this.outerRadius * 0.5f, this.outerRadius * 0.5f, this.outerBorderPaint);
        canvas.drawRoundRect(this.borderRect, this.innerRadius, this.innerRadius, this.innerBorderPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure pass and resets the clip to the whole inner area, discarding any
        // animated position.
        this.innerRect.set((float) this.strokeWidth, (float) this.strokeWidth, (float) (getMeasuredWidth() - this.strokeWidth), (float) (getMeasuredHeight() - this.strokeWidth));
        RectF rectF = this.innerRect;
        setPreviewRect(rectF.left, rectF.top, rectF.right, rectF.bottom);
    }
}
