/*
 * Draws a stretched copy of the screenshot behind the crop frame while one of its edges is
 * dragged, with translucent gray masks over parts of it. On each draw it asks the controller's
 * image view to refresh the bitmap. It then picks a region of the bitmap from the moved-edge flags
 * and the clamped touch position and stretches that region into mBackgroundRect. Next it maps the
 * part of the bitmap actually shown back to screen space in mCropRect, which every mask routine
 * reads. Edge flags, touch point and base rect all come from the controller's render view, so this
 * view holds no touch state of its own.
 */
package com.huawei.screenshot.editor.imageshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.utils.BitmapHelper;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

class BackgroundImageView extends View {

    /**
     * Set only through setBackgroundImage, which skips null or recycled bitmaps, so this stays
     * null until a valid one arrives.
     */
    private Bitmap mBackgroundImage;

    /**
     * 屏幕背景尺寸，相对于屏幕位置
     */
    private Rect mBackgroundRect = new Rect();

    /**
     * Shared paint; each draw sets its color just before use.
     */
    private Paint mMaskPaint = new Paint();

    /**
     * Scratch rect holding the bitmap bounds clipped to the current draw rect; it is rebuilt in
     * refreshDrawRect.
     */
    private Rect mImageRect = new Rect();

    /**
     * Screen area really covered by the bitmap, padded by 2 px per side. It is recomputed by
     * refreshDrawRect on every draw and read by all mask routines, so it must be refreshed before
     * they run.
     */
    private Rect mCropRect = new Rect();

    /**
     * Supplies the render view (edge flags, touch point, base rect), the image view and the render
     * config.
     */
    final CropController editor;

    protected BackgroundImageView(CropController controller, Context context) {
        super(context);
        editor = controller;
        // Initial area: below the top margin and action bar, the full short-side width, and above
        // the bottom margin, both menu bars and the notch. updateBackgroundRect later replaces it
        // from the render config.
        int topMargin = context.getResources().getDimensionPixelSize(R.dimen.editor_image_top_margin);
        int bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.editor_image_bottom_margin);
        int actionBarHeight = context.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        int menuBarHeight = context.getResources().getDimensionPixelSize(R.dimen.editor_menu_bar_height);
        int menuSubHeight = context.getResources().getDimensionPixelSize(R.dimen.editor_menu_sub_height);
        // With the nav-bar adjustment, the bottom margin grows by a further 16dp offset.
        int bottomMarginEx = DisplayHelper.shouldAdjustForNavBar(context)
                ? bottomMargin + context.getResources().getDimensionPixelOffset(R.dimen.margin_16dp) : bottomMargin;
        int notchHeight = DisplayHelper.getNotchHeight();
        mBackgroundRect.set(0, topMargin + actionBarHeight, ScreenshotUtils.getShorterSide(),
                ScreenshotUtils.getLongerSide() - (bottomMarginEx + menuBarHeight + menuSubHeight) - notchHeight);
        ScreenshotLog.info("ImageCrop",
                "initBackgroundRect mBackgroundRect:" + mBackgroundRect);
    }

    // 移动边标志位：1 左，2 上，4 右，8 下
    private Rect getMaskRect() {
        // Returns an empty rect when no edge moves. Otherwise one edge wins, by the priority
        // bottom, top, left, right, so flags 9 (bottom+left) are masked as a bottom drag. Flags
        // with none of these bits fall back to the ratio draw rect.
        Rect maskRect = new Rect();
        int moveEdges = this.editor.renderView.getMoveEdgeFlags();
        if (moveEdges == 0) {
            return maskRect;
        }
        if ((moveEdges & 8) != 0) {
            maskRect = getMoveBottomMaskRect(maskRect);
        } else if ((moveEdges & 2) != 0) {
            maskRect = getMoveTopMaskRect(maskRect);
        } else if ((moveEdges & 1) != 0) {
            maskRect = getMoveLeftMaskRect(maskRect);
        } else if ((moveEdges & 4) != 0) {
            maskRect = getMoveRightMaskRect(maskRect);
        } else {
            maskRect = getRatioDrawRect();
        }
        return maskRect;
    }

    /**
     * The mask spans the full width from the dragged bottom edge down to the background's bottom.
     * Its top is the clamped touch Y but never above base.top + minSection: with base top 200 and
     * minSection 30, a touch at 180 gives 230 and a touch at 400 gives 400.
     */
    private Rect getMoveBottomMaskRect(Rect maskRect) {
        maskRect = new Rect();
        int movePosY = (int) getMovePosY();
        int minSection = getMinSection();
        RectF baseRectF = this.editor.renderView.getBaseRect();
        maskRect.left = mBackgroundRect.left;
        maskRect.right = mBackgroundRect.right;
        maskRect.top = (int) (baseRectF.top + minSection) < movePosY ? movePosY : (int) (baseRectF.top + minSection);
        maskRect.bottom = mBackgroundRect.bottom;
        ScreenshotLog.info("ImageCrop", "getMoveBottomMaskRect maskRect:" + maskRect + " minSection:"
                + minSection + " movePosY:" + movePosY + " baseLine:" + baseRectF);
        return maskRect;
    }

    /**
     * The mask spans the full width from the background's top to the dragged top edge. Its bottom
     * is the clamped touch Y but never below base.bottom - minSection.
     */
    private Rect getMoveTopMaskRect(Rect maskRect) {
        maskRect = new Rect();
        maskRect.left = mBackgroundRect.left;
        maskRect.right = mBackgroundRect.right;
        maskRect.top = mBackgroundRect.top;
        int movePosY = (int) getMovePosY();
        int minSection = getMinSection();
        RectF baseRectF = this.editor.renderView.getBaseRect();
        maskRect.bottom = (int) (baseRectF.bottom - minSection) > movePosY ? movePosY
                : (int) (baseRectF.bottom - minSection);
        ScreenshotLog.info("ImageCrop", "getMoveTopMaskRect maskRect:" + maskRect
                + " minSection:" + minSection + " movePosY:" + movePosY + " baseLine:" + baseRectF);
        return maskRect;
    }

    /**
     * The mask runs full height from the background's left to the dragged edge; it is empty for a
     * null or empty base rect. The touch offset from base.left is scaled by background width /
     * base width: with 1080 and 540 the ratio is 2, so 100 px becomes 200 px. The right side is
     * capped so that at least computeViewWidth() times the ratio stays unmasked on the right.
     */
    private Rect getMoveLeftMaskRect(Rect maskRect) {
        maskRect = new Rect();
        int movePosX = (int) getMovePosX();
        RectF baseRectF = this.editor.renderView.getBaseRect();
        if (baseRectF == null || baseRectF.isEmpty()) {
            return maskRect;
        }
        float widthRatio = mBackgroundRect.width() / baseRectF.width();
        // 计算出来的X坐标可能会超出编辑框右边界
        float left = (movePosX - baseRectF.left) * widthRatio;
        int minSection = this.editor.imageView.computeViewWidth();
        maskRect.left = mBackgroundRect.left;
        maskRect.right = (int) Math.min(left + maskRect.left, mBackgroundRect.right - minSection * widthRatio);
        maskRect.top = mBackgroundRect.top;
        maskRect.bottom = mBackgroundRect.bottom;
        ScreenshotLog.info("ImageCrop", "getMoveLeftMaskRect maskRect:" + maskRect + " movePosX:" + movePosX);
        return maskRect;
    }

    /**
     * Mirror of the left case: the mask runs from the scaled touch X to the background's right.
     * Its left edge is held so that at least computeViewWidth() times the ratio stays unmasked on
     * the left.
     */
    private Rect getMoveRightMaskRect(Rect maskRect) {
        maskRect = new Rect();
        int movePosX = (int) getMovePosX();
        RectF baseRectF = this.editor.renderView.getBaseRect();
        if (baseRectF == null || baseRectF.isEmpty()) {
            return maskRect;
        }
        float widthRatio = mBackgroundRect.width() / baseRectF.width();
        // 计算出来的X坐标可能会超出编辑框左边界
        float right = mBackgroundRect.right - (baseRectF.right - movePosX) * widthRatio;
        int minSection = this.editor.imageView.computeViewWidth();
        maskRect.left = (int) Math.max(right, minSection * widthRatio + mBackgroundRect.left);
        maskRect.right = mBackgroundRect.right;
        maskRect.top = mBackgroundRect.top;
        maskRect.bottom = mBackgroundRect.bottom;
        ScreenshotLog.info("ImageCrop", "getMoveRightMaskRect maskRect:" + maskRect + " movePosX:" + movePosX);
        return maskRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        ScreenshotLog.info("ImageCrop", "BackgroundImageView onDraw enter");
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        if (!this.editor.isBitmapLoaded()) {
            ScreenshotLog.info("ImageCrop", "no need show backgroud.");
            return;
        }
        // With no moving edge the view stays blank, so the background shows only during a drag.
        if (this.editor.renderView.getMoveEdgeFlags() == 0) {
            ScreenshotLog.info("ImageCrop", "no moving edge, no need background image.");
            return;
        }
        // Lets the image view refresh the background before this draw reads mBackgroundImage.
        this.editor.imageView.updateBackgroundImage();
        canvas.save();
        if (mBackgroundImage != null && !mBackgroundImage.isRecycled()) {
            // 拖动到边界以外的位置，拉伸显示背景图
            Rect drawRect;
            int moveEdges = this.editor.renderView.getMoveEdgeFlags();
            if (moveEdges != 0) {
                ScreenshotLog.info("ImageCrop", "getBackgroundDrawRect moveEdges:" + moveEdges);
                // Uses the same bottom, top, left, right priority as getMaskRect, so the source
                // region and the mask follow the same edge.
                if ((moveEdges & 8) != 0) {
                    drawRect = getMoveBottomDrawRect();
                } else if ((moveEdges & 2) != 0) {
                    drawRect = getMoveTopDrawRect();
                } else if ((moveEdges & 1) != 0) {
                    drawRect = getMoveLeftDrawRect();
                } else if ((moveEdges & 4) != 0) {
                    drawRect = getMoveRightDrawRect();
                } else {
                    drawRect = getRatioDrawRect();
                }
            } else {
                drawRect = getRatioDrawRect();
            }
            // 融合滚动时drawRect滚动
            Rect backgroundImageViewSize = this.editor.getRenderConfig().getSourceRect();
            // When the source rect is shorter than the bitmap, only part of a taller image is on
            // show. The draw rect is therefore shifted down by the source rect's top: a top of 600
            // moves rows 1400–3200 to 2000–3800.
            if (backgroundImageViewSize.height() < mBackgroundImage.getHeight()) {
                int offset = backgroundImageViewSize.top;
                drawRect.top += offset;
                drawRect.bottom += offset;
                ScreenshotLog.info("ImageCrop",
                        "BackgroundImageView mBackgroundImage.getHeight():" + mBackgroundImage.getHeight()
                                + " srcRect:" + backgroundImageViewSize + " offset:" + offset
                                + " drawRect:" + drawRect);
            } else {
                ScreenshotLog.info("ImageCrop", "BackgroundImageView draw background bitmap, drawRect:"
                        + drawRect);
            }
            // The chosen region may extend past the bitmap, so refreshDrawRect then works out the
            // screen part really covered.
            BitmapHelper.drawBitmapRectSafe(canvas, mBackgroundImage, drawRect, mBackgroundRect, null);
            // Must run before the masks below, which all read mCropRect.
            refreshDrawRect(drawRect);
            moveEdges = this.editor.renderView.getMoveEdgeFlags();
            if (moveEdges != 0) {
                // Corner checks come first because the single-edge branch would treat a corner
                // drag as a bottom or top drag only.
                if ((moveEdges & 8) != 0 && (moveEdges & 1) != 0) {
                    drawMoveBottomLeftMask(canvas);
                } else if ((moveEdges & 8) != 0
                        && (moveEdges & 4) != 0) {
                    drawMoveBottomRightMask(canvas);
                } else if ((moveEdges & 2) != 0
                        && (moveEdges & 1) != 0) {
                    drawMoveTopLeftMask(canvas);
                } else if ((moveEdges & 2) != 0
                        && (moveEdges & 4) != 0) {
                    drawMoveTopRightMask(canvas);
                } else {
                    canvas.save();
                    // Single edge: darker gray (alpha 0x99) goes over the mask area inside the
                    // image. The rest of the image area then gets lighter gray (0x66), with the
                    // mask area clipped out so the two shades do not stack.
                    Rect maskRect = EditorUtils.intersectRect(getMaskRect(), mCropRect);
                    mMaskPaint.setColor(0x994D4D4D);
                    canvas.drawRect(maskRect, mMaskPaint);
                    Rect leftRect = new Rect(mCropRect);
                    canvas.clipRect(maskRect, Region.Op.DIFFERENCE);
                    mMaskPaint.setColor(0x664D4D4D);
                    canvas.drawRect(leftRect, mMaskPaint);
                    canvas.restore();
                }
            }
        }
        canvas.restore();
    }

    /**
     * Maps the part of drawRect that lies inside the bitmap back into mBackgroundRect by
     * proportion. Example: drawRect rows -100..900 of a 2000-row bitmap, with a background top of
     * 200 and height 1500. The visible part starts at ratio 0.1, so top = round(200 + 150 - 2) =
     * 348. It spans 0.9 of the height, so bottom = 348 + 1350 + 2 = 1700.
     */
    private void refreshDrawRect(Rect drawRect) {
        // A zero-size rect would divide by zero in the ratios, so mCropRect keeps its last value.
        if (mBackgroundImage == null || drawRect.width() <= 0 || drawRect.height() <= 0) {
            return;
        }
        mImageRect.set(0, 0, mBackgroundImage.getWidth(), mBackgroundImage.getHeight());
        mImageRect = EditorUtils.intersectRect(mImageRect, drawRect);
        float leftRatio = (mImageRect.left - drawRect.left) * 1f / drawRect.width();
        int left = Math.round(mBackgroundRect.left + mBackgroundRect.width() * leftRatio - 2.0f);
        float topRatio = (mImageRect.top - drawRect.top) * 1f / drawRect.height();
        int top = Math.round(mBackgroundRect.top + mBackgroundRect.height() * topRatio - 2.0f);
        float rightRatio = mImageRect.width() * 1f / drawRect.width();
        int right = Math.round(left + mBackgroundRect.width() * rightRatio + 2.0f);
        float bottomRatio = mImageRect.height() * 1f / drawRect.height();
        int bottom = Math.round(top + mBackgroundRect.height() * bottomRatio + 2.0f);
        mCropRect.set(left, top, right, bottom);
    }

    /**
     * Bottom+left drag: the bottom mask region gets darker gray. The band from the image top down
     * to that mask is split at the scaled touch X: darker to its left, lighter to its right. The
     * ratio here is image-area width / base width, and the split stays at least computeViewWidth()
     * times it short of the image's right edge.
     */
    private void drawMoveBottomLeftMask(Canvas canvas) {
        ScreenshotLog.info("ImageCrop", "drawMoveBottomLeftMask enter");
        RectF baseRectF = this.editor.renderView.getBaseRect();
        if (baseRectF == null || baseRectF.isEmpty()) {
            return;
        }
        canvas.save();
        Rect maskRect = EditorUtils.intersectRect(getMaskRect(), mCropRect);
        mMaskPaint.setColor(0x994D4D4D);
        canvas.drawRect(maskRect, mMaskPaint);
        int movePosX = (int) getMovePosX();
        float widthRatio = mCropRect.width() / baseRectF.width();
        float cropRectRight = (movePosX - baseRectF.left) * widthRatio;
        Rect cropRightRect = new Rect();
        cropRightRect.left = mCropRect.left;
        cropRightRect.right = (int) (cropRectRight + mCropRect.left);
        int minSection = this.editor.imageView.computeViewWidth();
        cropRightRect.right = (int) Math.min(cropRightRect.right, mCropRect.right - minSection * widthRatio);
        cropRightRect.top = mCropRect.top;
        cropRightRect.bottom = maskRect.top;
        mMaskPaint.setColor(0x994D4D4D);
        canvas.drawRect(cropRightRect, mMaskPaint);

        Rect leftRect = new Rect(cropRightRect.right, cropRightRect.top, mCropRect.right, cropRightRect.bottom);
        // Keeps the lighter band out of the render view's base rect.
        canvas.clipRect(this.editor.renderView.getBaseRect(), Region.Op.DIFFERENCE);
        mMaskPaint.setColor(0x664D4D4D);
        canvas.drawRect(leftRect, mMaskPaint);
        canvas.restore();
    }

    /**
     * Bottom+right drag: the darker part of the band runs from the touch X, measured back from the
     * image's right edge, to that edge. Its left is held at least computeViewWidth() times the
     * ratio right of the background's left.
     */
    private void drawMoveBottomRightMask(Canvas canvas) {
        ScreenshotLog.info("ImageCrop", "drawMoveBottomRightMask enter");
        RectF baseRectF = this.editor.renderView.getBaseRect();
        if (baseRectF == null || baseRectF.isEmpty()) {
            return;
        }
        canvas.save();
        Rect maskRect = EditorUtils.intersectRect(getMaskRect(), mCropRect);
        mMaskPaint.setColor(0x994D4D4D);
        canvas.drawRect(maskRect, mMaskPaint);

        int movePosX = (int) getMovePosX();
        float widthRatio = mCropRect.width() / baseRectF.width();
        float cropRectRight = mCropRect.right - (baseRectF.right - movePosX) * widthRatio;
        Rect cropRightRect = new Rect();
        cropRightRect.left = (int) (cropRectRight);
        int minSection = this.editor.imageView.computeViewWidth();
        cropRightRect.left = (int) Math.max(cropRightRect.left, minSection * widthRatio + mBackgroundRect.left);
        cropRightRect.right = mCropRect.right;
        cropRightRect.top = mCropRect.top;
        cropRightRect.bottom = maskRect.top;
        mMaskPaint.setColor(0x994D4D4D);
        canvas.drawRect(cropRightRect, mMaskPaint);

        Rect leftRect =
                new Rect(mCropRect.left, mCropRect.top, cropRightRect.left, cropRightRect.bottom);
        canvas.clipRect(this.editor.renderView.getBaseRect(), Region.Op.DIFFERENCE);
        mMaskPaint.setColor(0x664D4D4D);
        canvas.drawRect(leftRect, mMaskPaint);
        canvas.restore();
    }

    /**
     * Top+left drag: the band lies between the top mask's bottom and the image's bottom. It is
     * darker left of the scaled touch X, which is capped against the background's right minus the
     * minimum width, and lighter to the right.
     */
    private void drawMoveTopLeftMask(Canvas canvas) {
        ScreenshotLog.info("ImageCrop", "drawMoveTopLeftMask enter");
        RectF baseRectF = this.editor.renderView.getBaseRect();
        if (baseRectF == null || baseRectF.isEmpty()) {
            return;
        }
        canvas.save();
        Rect maskRect = EditorUtils.intersectRect(getMaskRect(), mCropRect);
        mMaskPaint.setColor(0x994D4D4D);
        canvas.drawRect(maskRect, mMaskPaint);
        int movePosX = (int) getMovePosX();
        float widthRatio = mCropRect.width() / baseRectF.width();
        // 计算出来的X坐标可能会超出编辑框右边界
        float cropRectRight = (movePosX - baseRectF.left) * widthRatio;
        Rect cropRightRect = new Rect();
        cropRightRect.left = mCropRect.left;
        cropRightRect.right = (int) (cropRectRight + mCropRect.left);
        int minSection = this.editor.imageView.computeViewWidth();
        cropRightRect.right = (int) Math.min(cropRightRect.right, mBackgroundRect.right - minSection * widthRatio);
        cropRightRect.top = maskRect.bottom;
        cropRightRect.bottom = mCropRect.bottom;
        mMaskPaint.setColor(0x994D4D4D);
        canvas.drawRect(cropRightRect, mMaskPaint);
        Rect leftRect =
                new Rect(cropRightRect.right, cropRightRect.top, mCropRect.right, mCropRect.bottom);
        canvas.clipRect(this.editor.renderView.getBaseRect(), Region.Op.DIFFERENCE);
        mMaskPaint.setColor(0x664D4D4D);
        canvas.drawRect(leftRect, mMaskPaint);
        canvas.restore();
    }

    /**
     * Top+right drag: the band below the top mask is darker from the scaled touch X to the image's
     * right and lighter to its left.
     */
    private void drawMoveTopRightMask(Canvas canvas) {
        ScreenshotLog.info("ImageCrop", "drawMoveTopRightMask enter");
        RectF baseRectF = this.editor.renderView.getBaseRect();
        if (baseRectF == null || baseRectF.isEmpty()) {
            return;
        }
        canvas.save();
        Rect maskRect = EditorUtils.intersectRect(getMaskRect(), mCropRect);
        mMaskPaint.setColor(0x994D4D4D);
        canvas.drawRect(maskRect, mMaskPaint);

        int movePosX = (int) getMovePosX();
        float widthRatio = mCropRect.width() / baseRectF.width();
        float cropRectRight = mCropRect.right - (baseRectF.right - movePosX) * widthRatio;
        Rect cropRightRect = new Rect();
        cropRightRect.left = (int) (cropRectRight);
        int minSection = this.editor.imageView.computeViewWidth();
        cropRightRect.left = (int) Math.max(cropRightRect.left, minSection * widthRatio + mBackgroundRect.left);
        cropRightRect.right = mCropRect.right;
        cropRightRect.top = maskRect.bottom;
        cropRightRect.bottom = mCropRect.bottom;
        mMaskPaint.setColor(0x994D4D4D);
        canvas.drawRect(cropRightRect, mMaskPaint);
        Rect leftRect = new Rect(mCropRect.left, cropRightRect.top, cropRightRect.left, mCropRect.bottom);
        canvas.clipRect(this.editor.renderView.getBaseRect(), Region.Op.DIFFERENCE);
        mMaskPaint.setColor(0x664D4D4D);
        canvas.drawRect(leftRect, mMaskPaint);
        canvas.restore();

    }

    /**
     * Picks bitmap rows so that the bitmap, scaled to the background width, shows the image row
     * under the drag at screen Y movePosY. The touch Y is first kept at least TOUCH_SLOP, scaled
     * by base width / bitmap width, below base.top. Example: a 1080x4000 bitmap, a background 1080
     * wide from y 200 to 2000, a base top of 300 with height 1000, and a touch at 800. That gives
     * srcTop = 2000, top = 1400 and bottom = 3200.
     */
    private Rect getMoveBottomDrawRect() {
        RectF baseRectF = this.editor.renderView.getBaseRect();
        float movePosY = getMovePosY();
        Rect srcRect = new Rect(0, 0, mBackgroundImage.getWidth(), mBackgroundImage.getHeight());
        // 计算最小裁剪框约束位置
        Rect mBackgroundRect = this.mBackgroundRect;
        float minBottomSection = CropController.TOUCH_SLOP * baseRectF.width() / mBackgroundImage.getWidth();
        movePosY = Math.max(movePosY, baseRectF.top + minBottomSection);
        float srcTop = srcRect.height() * (movePosY - baseRectF.top) / baseRectF.height();
        // Rows above and below are taken from the screen distance to the background's top and
        // bottom, times bitmap width / background width.
        int top = (int) (srcTop
                - srcRect.width() * (movePosY - mBackgroundRect.top) / mBackgroundRect.width());
        int bottom = (int) (srcTop + srcRect.width() * (mBackgroundRect.bottom - movePosY) / mBackgroundRect.width());
        Rect drawRect = new Rect(mBackgroundRect);
        drawRect.left = 0;
        drawRect.right = mBackgroundImage.getWidth();
        drawRect.top = top;
        drawRect.bottom = bottom;
        ScreenshotLog.info("ImageCrop", "getMoveBottomDrawRect draw background bitmap, bottomDrawRect:" + drawRect
            + " srcRect:" + srcRect + " baseRectLine:" + baseRectF + " movePosY:" + movePosY);
        return drawRect;
    }

    /**
     * Same mapping as the bottom case, except the touch Y is kept at least the scaled TOUCH_SLOP
     * above base.bottom.
     */
    private Rect getMoveTopDrawRect() {
        RectF baseRectF = this.editor.renderView.getBaseRect();
        float movePosY = getMovePosY();
        Rect srcRect = new Rect(0, 0, mBackgroundImage.getWidth(), mBackgroundImage.getHeight());
        // 计算最小裁剪框约束位置
        Rect mBackgroundRect = this.mBackgroundRect;
        float minBottomSection = CropController.TOUCH_SLOP * baseRectF.width() / mBackgroundImage.getWidth();
        movePosY = Math.min(movePosY, baseRectF.bottom - minBottomSection);
        float srcTop = srcRect.height() * (movePosY - baseRectF.top) / baseRectF.height();
        int top = (int) (srcTop
            - srcRect.width() * (movePosY - mBackgroundRect.top) / mBackgroundRect.width());
        int bottom = (int) (srcTop + srcRect.width() * (mBackgroundRect.bottom - movePosY) / mBackgroundRect.width());
        Rect drawRect = new Rect(mBackgroundRect);
        drawRect.left = 0;
        drawRect.right = mBackgroundImage.getWidth();
        drawRect.top = top;
        drawRect.bottom = bottom;
        ScreenshotLog.info("ImageCrop",
            "getMoveTopDrawRect draw background bitmap, drawRect:" + drawRect + " srcRect:" + srcRect + " baseLine:"
                + baseRectF + " movePosY:" + movePosY);
        return drawRect;
    }

    /**
     * Same vertical mapping with no clamp beyond getMovePosY. The touch X plays no part, and the
     * columns always span the full bitmap width.
     */
    private Rect getMoveLeftDrawRect() {
        RectF baseRectF = this.editor.renderView.getBaseRect();
        float movePosY = getMovePosY();
        Rect srcRect = new Rect(0, 0, mBackgroundImage.getWidth(), mBackgroundImage.getHeight());
        float srcTop = srcRect.height() * (movePosY - baseRectF.top) / baseRectF.height();
        int top = (int) (srcTop
            - srcRect.width() * (movePosY - mBackgroundRect.top) / mBackgroundRect.width());
        int bottom = (int) (srcTop + srcRect.width() * (mBackgroundRect.bottom - movePosY) / mBackgroundRect.width());
        Rect drawRect = new Rect(srcRect);
        drawRect.left = 0;
        drawRect.right = mBackgroundImage.getWidth();
        drawRect.top = top;
        drawRect.bottom = bottom;
        ScreenshotLog.info("ImageCrop",
            "getMoveLeftDrawRect draw background bitmap, leftDrawRect:" + drawRect + " srcRect:" + srcRect
                + " baseLine:" + baseRectF + " movePosY:" + movePosY);
        return drawRect;
    }

    /**
     * Identical to the left case: rows follow the clamped touch Y, and the columns span the whole
     * bitmap.
     */
    private Rect getMoveRightDrawRect() {
        RectF baseRectF = this.editor.renderView.getBaseRect();
        float movePosY = getMovePosY();
        Rect srcRect = new Rect(0, 0, mBackgroundImage.getWidth(), mBackgroundImage.getHeight());
        float srcTop = srcRect.height() * (movePosY - baseRectF.top) / baseRectF.height();
        int top = (int) (srcTop
            - srcRect.width() * (movePosY - mBackgroundRect.top) / mBackgroundRect.width());
        int bottom = (int) (srcTop + srcRect.width() * (mBackgroundRect.bottom - movePosY) / mBackgroundRect.width());
        Rect drawRect = new Rect(srcRect);
        drawRect.left = 0;
        drawRect.right = mBackgroundImage.getWidth();
        drawRect.top = top;
        drawRect.bottom = bottom;
        ScreenshotLog.info("ImageCrop",
            "getMoveRightDrawRect draw background bitmap, rightDrawRect:" + drawRect + " srcRect:" + srcRect
                + " baseLineRect:" + baseRectF + " movePosY:" + movePosY);
        return drawRect;
    }

    /**
     * Turns the controller's crop bounds, given as fractions of the bitmap size, into pixels. It
     * then trims one axis so the region has the background's aspect ratio, keeping its centre.
     */
    private Rect getRatioDrawRect() {
        RectF ratioRect = this.editor.getCropBoundsOnScreen();
        RectF srcRect = new RectF();
        if (ratioRect == null) {
            return new Rect();
        }
        srcRect.left = ratioRect.left * mBackgroundImage.getWidth();
        srcRect.right = ratioRect.right * mBackgroundImage.getWidth();
        srcRect.top = ratioRect.top * mBackgroundImage.getHeight();
        srcRect.bottom = ratioRect.bottom * mBackgroundImage.getHeight();
        ScreenshotLog.info("ImageCrop", "BackgroundImageView draw background bitmap, mBackgroundRect:"
                + mBackgroundRect + " ratioRect:" + ratioRect + " srcRect:" + srcRect + " mBackgroundImage getWidth:"
                + mBackgroundImage.getWidth() + " getHeight:" + mBackgroundImage.getHeight());
        Rect drawRect = new Rect();
        srcRect.round(drawRect);
        // An empty region is returned as it is, before the scale division.
        if (srcRect.isEmpty()) {
            return drawRect;
        }
        float xScale = mBackgroundRect.width() / srcRect.width();
        float yScale = mBackgroundRect.height() / srcRect.height();
        // The axis with the larger scale keeps its extent, and the other is cut to background
        // extent / that scale. Example: with a 1000x2000 background, a 500x500 region gives scales
        // 2 and 4, so its width becomes 250. A 500x2000 region gives 2 and 1, so its height
        // becomes 1000.
        if (xScale < yScale) {
            float halfHeight = (mBackgroundRect.width() / yScale) / 2;
            drawRect.left = (int) (srcRect.centerX() - halfHeight);
            drawRect.right = (int) (srcRect.centerX() + halfHeight);
        } else {
            float halfHeight = (mBackgroundRect.height() / xScale) / 2;
            drawRect.top = (int) (srcRect.centerY() - halfHeight);
            drawRect.bottom = (int) (srcRect.centerY() + halfHeight);
        }
        return drawRect;
    }

    /**
     * Clamps the touch-down X into [base.left, base.right].
     */
    private float getMovePosX() {
        float touchDownX = this.editor.renderView.getTouchDownX();
        RectF baseRectF = this.editor.renderView.getBaseRect();
        if (baseRectF.left >= touchDownX) {
            touchDownX = baseRectF.left;
        } else if (baseRectF.right <= touchDownX) {
            touchDownX = baseRectF.right;
        }
        return touchDownX;
    }

    /**
     * Clamps the touch-down Y into [base.top, base.bottom].
     */
    private float getMovePosY() {
        float touchDownY = this.editor.renderView.getTouchDownY();
        RectF baseRectF = this.editor.renderView.getBaseRect();
        if (baseRectF.top >= touchDownY) {
            touchDownY = baseRectF.top;
        } else if (baseRectF.bottom <= touchDownY) {
            touchDownY = baseRectF.bottom;
        }
        return touchDownY;
    }

    /**
     * Returns the minimum screen distance kept from the opposite base edge: TOUCH_SLOP times base
     * width / bitmap width. A slop of 100 with a 540 base and a 1080 bitmap gives 50. A scale of 1
     * is used for a null or empty base rect or a zero bitmap width.
     */
    private int getMinSection() {
        RectF baseRectF = this.editor.renderView.getBaseRect();
        int bitmapWidth = mBackgroundImage.getWidth();
        float drawScale = 1f;
        if (baseRectF != null && !baseRectF.isEmpty() && bitmapWidth > 0) {
            drawScale = baseRectF.width() / bitmapWidth;
        }
        return (int) (CropController.TOUCH_SLOP * drawScale);
    }

    /**
     * Keeps the previous bitmap when given null or a recycled one; the method does not trigger a
     * redraw itself.
     */
    public void setBackgroundImage(Bitmap bitmap) {
        ScreenshotLog.info("ImageCrop", "updateBackgroundImage enter");
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mBackgroundImage = bitmap;
        ScreenshotLog.info("ImageCrop", "updateBackgroundImage done, getWidth:"
                + mBackgroundImage.getWidth() + " getHeight:" + mBackgroundImage.getHeight());
    }

    /**
     * Re-derives the area from the render config. The top and bottom margins always apply; the
     * left and right margins apply only in landscape, and portrait spans the full view width.
     */
    public void updateBackgroundRect() {
        Rect backgroundImageViewMargin = this.editor.getRenderConfig().getRenderViewRect();
        int wMax = this.editor.getRenderConfig().getViewWidth();
        int hMax = this.editor.getRenderConfig().getViewHeight();
        int top = backgroundImageViewMargin.top;
        int bottom = hMax - backgroundImageViewMargin.bottom;
        int left = 0;
        int right = wMax;
        if (!DisplayHelper.isPortrait(getContext())) {
            left = backgroundImageViewMargin.left;
            right = wMax - backgroundImageViewMargin.right;
        }
        mBackgroundRect.set(left, top, right, bottom);
        ScreenshotLog.info("ImageCrop", "updateBackgroundRect margin:" + backgroundImageViewMargin
            + " width:" + wMax + " height:" + hMax + " mBackgroundRect:" + mBackgroundRect);
    }
}
