package com.huawei.screenshot.editor.tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.render.BaseRender;

/**
 * Geometry helpers for the editor's render rects.
 */
public class EditorUtils {
    private static final String TAG = "EditorUtils";
    /**
     * These are only passed to set(), which copies them, so these instances never change.
     */
    private static final Rect EMPTY_RECT = new Rect(0, 0, 0, 0);
    private static final Matrix IDENTITY_MATRIX = new Matrix();
    /**
     * Null until getOuterRect gets past its input check. Each field is a border thickness in case
     * pixels, measured from that side, not a coordinate.
     */
    private static Rect caseBoardRect;

    /**
     * Bitmap rect scaled by the draw matrix and centered in the content rect, without translation.
     */
    private static Rect scaledRect = new Rect();

    /**
     * Phone case outer rect computed by {@link #computeScreenRect}.
     */
    private static Rect displayCaseRect = new Rect();

    /**
     * View area left after paddings, margins and the top inset.
     */
    private static Rect contentRect = new Rect();

    /**
     * Like {@link #contentRect}, but float type
     */
    private static RectF contentRectF = new RectF();

    /**
     * Copy of the provider's matrix, used to calculate bitmap rects.
     */
    private static Matrix drawMatrix = new Matrix();

    /**
     * Bitmap rect in the view after applying the draw matrix scale and translation.
     */
    private static Rect caseOuterRect = new Rect();

    /**
     * Like {@link #caseOuterRect}, but float type.
     */
    private static RectF caseOuterRectF = new RectF();

    /**
     * Render rect paddings of the view.
     */
    private static Rect paddingRect = new Rect();

    /**
     * Clip rect paddings of the content view.
     */
    private static Rect marginRect = new Rect();

    /**
     * Scratch objects reused by every call. Nothing here is synchronized, so calls must not
     * overlap across threads. A result held in one of these must be copied before the next call
     * that writes it.
     */
    private static float[] matrixValues = new float[9];
    private static Rect tmpRect = new Rect();
    private static RectF tmpRectF = new RectF();
    private static RectF referenceRectF = new RectF();
    private static RectF resultRectF = new RectF();
    private static Rect safeRect = new Rect();
    private static Rect tempRect = new Rect();

    /**
     * Fits a bmpWidth x bmpHeight image into contentRect, then applies the draw matrix scale and
     * translation. It reads contentRect and drawMatrix as the last prepareEditorRects left them.
     * Null outputs are skipped, and displayRect is filled only when outRect is given too.
     */
    private static void fitImage(int bmpWidth, int bmpHeight, Rect displayRect, Rect outRect,
            Rect extraOutRect) {
        int contentWidth = contentRect.width();
        int contentHeight = contentRect.height();
        // Fit bitmap width to content width
        float widthRatio = bmpWidth > 0 ? contentWidth * 1f / bmpWidth : 1f;
        // A zero or negative size counts as ratio 1, so there is no division by zero.
        float heightRatio = bmpHeight > 0 ? contentHeight * 1f / bmpHeight : 1f;
        // Example: content 1000x2000 and bitmap 500x500 give ratios 2 and 4. The smaller one, 2,
        // fits the image at 1000x1000.
        float initialScale = Math.min(widthRatio, heightRatio);
        // Total scale includes zooming, initialScale is for initial fitting
        drawMatrix.getValues(matrixValues);
        // Only the matrix scale and translation entries are read.
        float scaleX = bmpWidth * initialScale * matrixValues[Matrix.MSCALE_X];
        float scaleY = bmpHeight * initialScale * matrixValues[Matrix.MSCALE_Y];

        float centerX = contentRect.left + contentWidth / 2f;
        float centerY = contentRect.top + contentHeight / 2f;
        scaledRect.set(Math.round(centerX - scaleX / 2), Math.round(centerY - scaleY / 2),
                Math.round(centerX + scaleX / 2), Math.round(centerY + scaleY / 2));
        float finalCenterX = centerX + matrixValues[Matrix.MTRANS_X];
        float finalCenterY = centerY + matrixValues[Matrix.MTRANS_Y];
        caseOuterRectF.set(finalCenterX - scaleX / 2, finalCenterY - scaleY / 2, finalCenterX + scaleX / 2,
                finalCenterY + scaleY / 2);
        caseOuterRect.set(Math.round(caseOuterRectF.left), Math.round(caseOuterRectF.top),
                Math.round(caseOuterRectF.right), Math.round(caseOuterRectF.bottom));

        if (outRect != null) {
            // intersectRect returns its shared rect, so it is copied at once. With no overlap the
            // result is inverted, and the check below falls back to the whole content rect.
            outRect.set(intersectRect(contentRect, caseOuterRect));
            if (outRect.left >= outRect.right || outRect.top >= outRect.bottom) {
                outRect.set(contentRect);
            }
        }
        if (extraOutRect != null) {
            extraOutRect.set(intersectRect(contentRect, scaledRect));
            if (extraOutRect.left >= extraOutRect.right || extraOutRect.top >= extraOutRect.bottom) {
                extraOutRect.set(contentRect);
            }
        }

        if (displayRect != null && outRect != null) {
            tmpRect.set(0, 0, bmpWidth, bmpHeight);
            // Position of outRect inside caseOuterRect, as fractions of its size
            tmpRectF.set(outRect);
            referenceRectF.set(caseOuterRect);
            // Example: a caseOuterRect spanning 0..1000 and an outRect of 100..900 give ratios 0.1
            // and 0.9. For a 500-wide bitmap this maps to 50..450.
            float leftRatio = (tmpRectF.left - referenceRectF.left) / referenceRectF.width();
            float topRatio = (tmpRectF.top - referenceRectF.top) / referenceRectF.height();
            float rightRatio = 1f - (referenceRectF.right - tmpRectF.right) / referenceRectF.width();
            float bottomRatio = 1f - (referenceRectF.bottom - tmpRectF.bottom) / referenceRectF.height();
            resultRectF.set(leftRatio, topRatio, rightRatio, bottomRatio);
            tmpRectF.set(tmpRect);
            // resultRectF is both the input fractions and the output here; mapRectFScaled reads
            // all inputs before writing it.
            RectF mapped = mapRectF(tmpRectF, resultRectF);
            displayRect.set(Math.round(mapped.left), Math.round(mapped.top), Math.round(mapped.right),
                    Math.round(mapped.bottom));
        }
    }

    /**
     * Compute the phone case rect and the bitmap rects on screen.
     *
     * @param metrics The interface matrix that provides matrix
     * @param out Output bitmap rect, offset by the crop origin when crop rect is not normalized
     * @param inRect Target rect, receives the visible image rect
     */
    public static void computeScreenRect(MatrixProvider metrics, Rect out, Rect inRect) {
        // inRect serves as the getOuterRect target before fitImage overwrites it with the visible
        // image rect, so this order matters. metrics must be a BaseRender, or the cast throws.
        prepareEditorRects(metrics);
        BaseRender render = (BaseRender) metrics;
        Rect outer = EditorUtils.getOuterRect(render.getDisplayRotation(), render.getBitmap(), inRect);
        // On a null result displayCaseRect keeps its previous value. getOuterRect can return
        // inRect itself, so the result is copied rather than kept.
        if (outer == null) {
            ScreenshotLog.warn(TAG, "getOuterRect is null");
        }
        else {
            displayCaseRect.set(outer);
            ScreenshotLog.info(TAG, "sDisplayCaseRect is " + displayCaseRect);
        }
        // Get bitmap bounds relative to top left screen.
        int w = EditorUtils2.isCropRectNormalized() ? render.getBitmapWidth() : render.getCropWidth();
        int h = EditorUtils2.isCropRectNormalized() ? render.getBitmapHeight() : render.getCropHeight();
        // out is filled only when inRect is non-null. out itself must not be null, because it is
        // shifted below.
        EditorUtils.fitImage(w, h, out, inRect, null);

        // Add the left top corner offset of crop rect when crop rect is not normalized.
        int cropOffsetX = EditorUtils2.isCropRectNormalized() ? 0 : render.getCropLeft();
        int cropOffsetY = EditorUtils2.isCropRectNormalized() ? 0 : render.getCropTop();
        // Moves out from crop to full-bitmap coordinates. For example, crop left 100 turns
        // out.left 50 into 150.
        out.left += cropOffsetX;
        out.right += cropOffsetX;
        out.top += cropOffsetY;
        out.bottom += cropOffsetY;
    }

    /**
     * Fit bitmap rect and inRect to the render area
     * <ul>
     * <li>Grow both rects up to the render area, keeping the bitmap rect inside the bitmap bounds</li>
     * <li>Finally, intersect inRect with the view's padded area and map the change to the outer rect</li>
     * </ul>
     *
     * @param render MatrixProvider
     * @param out Bitmap's bounds
     * @param inRect Screen rect (absolute coordinates)
     */
    public static void adjustRectToBoard(MatrixProvider render, Rect out, Rect inRect) {
        if (out == null || inRect == null) {
            return;
        }
        BaseRender baseRender = (BaseRender) render;
        final int viewWidth = baseRender.getViewWidth();
        final int viewHeight = baseRender.getViewHeight();
        Rect bitmapRenderRect = new Rect();
        // A null render rect counts as no inset.
        bitmapRenderRect.set(baseRender.computeRenderRect(false, false) == null ? EMPTY_RECT
            : baseRender.computeRenderRect(false, false));
        // marginRect is the clip rect from the last prepareEditorRects call; it is not refreshed
        // here.
        safeRect.set(bitmapRenderRect.left + marginRect.left, bitmapRenderRect.top + marginRect.top,
            viewWidth - bitmapRenderRect.right - marginRect.right,
            viewHeight - bitmapRenderRect.bottom - marginRect.bottom);
        // Grows out so that inRect, at the current out-to-inRect scale, would reach safeRect.
        // Example: out 0..100, inRect 200..400 and safeRect.left 0 give left = 50 - 300*100/200 =
        // -100, clamped to 0 below. Both rects need nonzero width and height.
        float top = out.centerY() - (float) ((inRect.centerY() - safeRect.top) * out.height()) / inRect.height();
        float left = out.centerX() - (float) ((inRect.centerX() - safeRect.left) * out.width()) / inRect.width();
        float bottom = out.centerY()
            + (float) ((safeRect.bottom - inRect.centerY()) * out.height()) / inRect.height();
        float right = out.centerX() + (float) ((safeRect.right - inRect.centerX()) * out.width()) / inRect.width();
        // Clamps to the bitmap bounds, then maps the clamped edges back to inRect at the same
        // scale. The example gives a new inRect left of 200.
        top = top < 0 ? 0 : top;
        left = left < 0 ? 0 : left;
        right = right > baseRender.getBitmapWidth() ? baseRender.getBitmapWidth() : right;
        bottom = bottom > baseRender.getBitmapHeight() ? baseRender.getBitmapHeight() : bottom;
        float newInRectTop = inRect.centerY() - (out.centerY() - top) * inRect.height() / out.height();
        float newInRectLeft = inRect.centerX() - (out.centerX() - left) * inRect.width() / out.width();
        float newInRectRight = inRect.centerX() + (right - out.centerX()) * inRect.width() / out.width();
        float newInRectBottom = inRect.centerY() + (bottom - out.centerY()) * inRect.height() / out.height();

        // Casts truncate toward zero, unlike the rounding in mapRectToRange.
        out.set((int) left, (int) top, (int) right, (int) bottom);
        inRect.set((int) newInRectLeft, (int) newInRectTop, (int) newInRectRight, (int) newInRectBottom);
        // While editing, the padding comes from computeRenderRect(false, true).
        if (baseRender.isEditing()) {
            paddingRect.set(baseRender.computeRenderRect(false, true) == null ? EMPTY_RECT
                : baseRender.computeRenderRect(false, true));
        }
        else {
            paddingRect.set(baseRender.computeRenderRect(false, false) == null ? EMPTY_RECT
                : baseRender.computeRenderRect(false, false));
        }
        tempRect.set(paddingRect.left, paddingRect.top, baseRender.getViewWidth() - paddingRect.right,
            baseRender.getViewHeight() - paddingRect.bottom);
        // This is the shared tmpRect. mapRectToRange does not touch it, so it survives until the
        // copy into inRect. If inRect lies outside the padded area, the result is inverted.
        Rect intersectRectTemp = intersectRect(inRect, tempRect);
        mapRectToRange(out, inRect, intersectRectTemp);
        inRect.set(intersectRectTemp);
    }

    /**
     * Get the correct outside rect
     *
     * @param mode orientation type
     * @param phoneCaseBitmap phone case bitmap
     * @param target view size or specific size
     * @return outside rect
     */
    public static Rect getOuterRect(int mode, Bitmap phoneCaseBitmap, Rect target) {
        if (target == null || !EditorUtils.isBitmapValid(phoneCaseBitmap)) {
            ScreenshotLog.warn(TAG, "getOuterRect target is null or phoneCaseBitmap is not available");
            return null;
        }

        // get pixel strips along each border
        int widthOfCasePixel = phoneCaseBitmap.getWidth();
        int heightOfCasePixel = phoneCaseBitmap.getHeight();
        // Samples four strips: the left and right eighths of the middle row, the top eighth of the
        // column at quarter width, and the bottom eighth of the column at half width. Example: an
        // 800x1600 case gives 100-pixel rows at y 800 and 200-pixel columns.
        final int numberOfWidth = widthOfCasePixel / 8;
        int[] horizontalPixels = new int[numberOfWidth];
        int[] verticalPixels = new int[heightOfCasePixel / 8];
        int[] reverseHorizontalPixels = new int[numberOfWidth];
        int[] reverseVerticalPixels = new int[heightOfCasePixel / 8];
        final int iHeightOfCasePixel = heightOfCasePixel / 2;
        phoneCaseBitmap.getPixels(horizontalPixels, 0, numberOfWidth, 0, iHeightOfCasePixel, numberOfWidth, 1);
        phoneCaseBitmap.getPixels(verticalPixels, 0, 1, widthOfCasePixel / 4, 0, 1, heightOfCasePixel / 8);
        phoneCaseBitmap.getPixels(reverseHorizontalPixels, 0, numberOfWidth, widthOfCasePixel - numberOfWidth,
            iHeightOfCasePixel, numberOfWidth, 1);
        int iWidthOfCasePixel = widthOfCasePixel / 2;
        phoneCaseBitmap.getPixels(reverseVerticalPixels, 0, 1, iWidthOfCasePixel, heightOfCasePixel - heightOfCasePixel
            / 8, 1, heightOfCasePixel / 8);

        // skip the first 10 pixels of each strip; 0 if no transparent pixel is found
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        // Each loop stops at the first fully transparent pixel, counted from the outer edge.
        // Strips of 10 or fewer pixels leave that border at 0.
        for (int i = 10; i < horizontalPixels.length; i++) {
            if (isTransparentPixel(horizontalPixels[i])) {
                left = i;
                break;
            }
        }
        for (int i = 10; i < verticalPixels.length; i++) {
            if (isTransparentPixel(verticalPixels[i])) {
                top = i;
                break;
            }
        }

        for (int i = 10; i < reverseHorizontalPixels.length; i++) {
            // The right border also needs i above 15, so it is either 0 or at least 16.
            if (isTransparentPixel(reverseHorizontalPixels[numberOfWidth - 1 - i]) && i > 15) {
                right = i;
                break;
            }
        }
        for (int i = 10; i < reverseVerticalPixels.length; i++) {
            if (isTransparentPixel(reverseVerticalPixels[heightOfCasePixel / 8 - 1 - i])) {
                bottom = i;
                break;
            }
        }
        // get the outside rect of the phone case in original bitmap
        Rect tempPhoneCaseBoard = new Rect(left, top, right, bottom);
        ScreenshotLog.errorFormat(TAG, "phoneCaseBoardRect: ", tempPhoneCaseBoard);

        // Stored before the size checks below, so getCaseBoardRect reflects this bitmap even when
        // target is returned unchanged.
        caseBoardRect = tempPhoneCaseBoard;
        // calculate the real outside rect
        widthOfCasePixel = phoneCaseBitmap.getWidth();
        heightOfCasePixel = phoneCaseBitmap.getHeight();
        // Size of the area inside the case borders.
        int bitmapWidth = widthOfCasePixel - caseBoardRect.left - caseBoardRect.right;
        int bitmapHeight = heightOfCasePixel - caseBoardRect.top - caseBoardRect.bottom;

        // If width or height of target is very small(almost 0), then
        // the calculation is not correct.
        float targetWidth = target.width();
        float targetHeight = target.height();
        // Returns the target instance itself, not a copy.
        if (Math.abs(targetWidth) < 1e-6f || Math.abs(targetHeight) < 1e-6f) {
            ScreenshotLog.warn("EditorUtils", "getOuterRect invalid parameter");
            return target;
        }

        if (bitmapWidth == 0 || bitmapHeight == 0) {
            ScreenshotLog.warn("EditorUtils", "getOuterRect invalid parameter");
            return target;
        }

        // Swaps the target sides when one is landscape and the other portrait. A square on either
        // side never swaps.
        if (isOrientationMismatch(targetWidth, targetHeight, phoneCaseBitmap)) {
            targetWidth = target.height();
            targetHeight = target.width();
        }
        // Calculate the ratio
        float ratioWidth = bitmapWidth / targetWidth;
        float ratioHeight = bitmapHeight / targetHeight;
        RectF caseOuterRectF = new RectF();

        // Get the real outside rect
        switch (mode) {
            case 1:
                caseOuterRectF.set(target.left - caseBoardRect.top / ratioHeight, target.top - caseBoardRect.right
                    / ratioWidth, target.right + caseBoardRect.bottom / ratioHeight, target.bottom + caseBoardRect.left
                    / ratioWidth);
                break;
            case 0:
                caseOuterRectF.set(target.left - caseBoardRect.left / ratioWidth, target.top - caseBoardRect.top
                    / ratioHeight, target.right + caseBoardRect.right / ratioWidth, target.bottom + caseBoardRect.bottom
                    / ratioHeight);
                break;
            case 3:
                caseOuterRectF.set(target.left - caseBoardRect.bottom / ratioHeight, target.top - caseBoardRect.left
                    / ratioWidth, target.right + caseBoardRect.top / ratioHeight, target.bottom + caseBoardRect.right
                    / ratioWidth);
                break;
            default:
                caseOuterRectF.set(target.left - caseBoardRect.right / ratioWidth, target.top - caseBoardRect.bottom
                    / ratioHeight, target.right + caseBoardRect.left / ratioWidth, target.bottom + caseBoardRect.top
                    / ratioHeight);
                break;
        }
        Rect caseOuterRect = new Rect();
        // roundOut floors left and top and ceils right and bottom, so the rect never shrinks.
        caseOuterRectF.roundOut(caseOuterRect);
        return caseOuterRect;
    }

    /**
     * Test whether the crop rect equals the content rect
     *
     * @param cropRect Crop rect
     * @return True if crop rect equals the content rect
     */
    public static boolean isRectMatchingDisplayCase(Rect cropRect) {
        // Compares with contentRectF from the last prepareEditorRects call, not with
        // displayCaseRect.
        if (cropRect == null || cropRect.isEmpty()) {
            return false;
        }
        RectF cropRectF = new RectF(cropRect);
        RectF displayRectF = contentRectF;
        return (EditorUtils2.floatEquals(cropRectF.left, displayRectF.left))
            && (EditorUtils2.floatEquals(cropRectF.top, displayRectF.top))
            && (EditorUtils2.floatEquals(cropRectF.right, displayRectF.right))
            && (EditorUtils2.floatEquals(cropRectF.bottom, displayRectF.bottom));
    }

    /**
     * <ul>
     * <li>Maps outRect by the change from inRect to cropRect.
     * <li>If outRect then touches or exceeds the bitmap bounds, it is moved back inside them
     * at cropRect's aspect ratio.
     * </ul>
     *
     * @param outRect Outside rect to fit
     * @param inRect Inside rect to fit
     * @param cropRect Base rect to fit
     * @param bitmapW Bitmap width
     * @param bitmapH Bitmap height
     */
    public static void fitRectInBounds(Rect outRect, Rect inRect, Rect cropRect, int bitmapW, int bitmapH) {
        // Runs before the null checks, since mapRectToRange handles null arguments itself.
        mapRectToRange(outRect, inRect, cropRect);
        if (outRect == null || cropRect == null || bitmapW <= 0 || cropRect.width() <= 0) {
            return;
        }

        // Also triggers when an edge only touches the bounds.
        if (outRect.left <= 0 || outRect.top <= 0 || outRect.right >= bitmapW || outRect.bottom >= bitmapH) {
            // bitmapRatio holds the bitmap's height to width and cropRatio the crop rect's.
            // Example: a 1000x2000 bitmap gives 2 and a 100x100 crop gives 1, so the width is kept
            // and height equals width.
            float bitmapRatio = bitmapH * 1f / bitmapW;
            float cropRatio = cropRect.height() * 1f / cropRect.width();
            int calculatedWidth;
            int calculatedHeight;
            if (bitmapRatio > cropRatio) {
                calculatedWidth = Math.min(bitmapW, outRect.width());
                calculatedHeight = (int) (calculatedWidth * cropRatio);
            }
            else {
                calculatedHeight = Math.min(bitmapH, outRect.height());
                calculatedWidth = (int) (calculatedHeight / cropRatio);
            }

            // Overwrites the shared tmpRect, so any earlier intersectRect result is lost.
            tmpRect.set(outRect);
            // Each overflowing edge is pinned to the bound, and the opposite edge is set from the
            // computed size.
            if (tmpRect.left < 0) {
                tmpRect.left = 0;
                tmpRect.right = 0 + calculatedWidth;
            }
            if (tmpRect.top < 0) {
                tmpRect.top = 0;
                tmpRect.bottom = 0 + calculatedHeight;
            }
            if (tmpRect.right > bitmapW) {
                tmpRect.right = bitmapW;
                tmpRect.left = bitmapW - calculatedWidth;
            }
            if (tmpRect.bottom > bitmapH) {
                tmpRect.bottom = bitmapH;
                tmpRect.top = bitmapH - calculatedHeight;
            }
            // At full bitmap width, the rect is re-centred vertically on outRect at the crop
            // aspect, then shifted back inside. For example, width 1000 and ratio 1.5 give a
            // half-height of 750.
            if (tmpRect.width() == bitmapW) {
                int top = outRect.centerY() - (int) (bitmapW * cropRatio) / 2;
                int bottom = outRect.centerY() + (int) (bitmapW * cropRatio) / 2;
                int left = tmpRect.left;
                int right = tmpRect.right;

                // Shifting keeps the height.
                if (top < 0) {
                    outRect.set(left, 0, right, bottom - top);
                }
                else if (bottom > bitmapH) {
                    outRect.set(left, top - bottom + bitmapH, right, bitmapH);
                }
                else {
                    outRect.set(left, top, right, bottom);
                }
            }
            else if (tmpRect.height() == bitmapH) {
                // Same handling for full height, re-centred horizontally.
                int left = outRect.centerX() - (int) (bitmapH / cropRatio) / 2;
                int right = outRect.centerX() + (int) (bitmapH / cropRatio) / 2;
                int top = tmpRect.top;
                int bottom = tmpRect.bottom;

                if (left < 0) {
                    outRect.set(0, top, right - left, bottom);
                }
                else if (right > bitmapW) {
                    outRect.set(left - right + bitmapW, top, bitmapW, bottom);
                }
                else {
                    outRect.set(left, top, right, bottom);
                }
            }
            else {
                outRect.set(tmpRect);
            }
        }
    }

    /**
     * Compute normal image rect from the crop size.
     *
     * @param metrics MatrixProvider
     * @param displayRect Bitmap rect
     * @param contentRect Visible image rect in the view
     */
    public static void computeImageRect(MatrixProvider metrics, Rect displayRect, Rect contentRect) {
        // Always fits the crop size and adds no crop offset, unlike the other compute methods.
        prepareEditorRects(metrics);
        BaseRender render = (BaseRender) metrics;
        EditorUtils.fitImage(render.getCropWidth(), render.getCropHeight(), displayRect, contentRect, null);
    }

    /**
     * Get image rect
     *
     * @param metrics Renderer
     * @param displayRect Not used
     * @param contentRect Content rect(Absolute coordinates)
     */
    public static void computeImageRectScaled(MatrixProvider metrics, Rect displayRect, Rect contentRect) {
        prepareEditorRects(metrics);
        BaseRender render = (BaseRender) metrics;
        int w = EditorUtils2.isCropRectNormalized() ? render.getBitmapWidth() : render.getCropWidth();
        int h = EditorUtils2.isCropRectNormalized() ? render.getBitmapHeight() : render.getCropHeight();
        // Only contentRect is written.
        EditorUtils.fitImage(w, h, null, contentRect, null);
    }

    /**
     * Get image rect
     *
     * @param metrics Renderer
     * @param displayRect Image rect, stands for bitmap's bounds
     * @param contentRect Content rect(Absolute coordinates) to project and get image rect in
     * @param extraOutRect Scaled bitmap rect without translation, clipped to the content area
     */
    public static void computeImageRectWithOffset(MatrixProvider metrics, Rect displayRect, Rect contentRect,
        Rect extraOutRect) {
        prepareEditorRects(metrics);
        BaseRender render = (BaseRender) metrics;
        int w = EditorUtils2.isCropRectNormalized() ? render.getBitmapWidth() : render.getCropWidth();
        int h = EditorUtils2.isCropRectNormalized() ? render.getBitmapHeight() : render.getCropHeight();
        // displayRect must not be null, because it is shifted below. fitImage fills it only when
        // contentRect is non-null.
        EditorUtils.fitImage(w, h, displayRect, contentRect, extraOutRect);

        int cropOffsetX = EditorUtils2.isCropRectNormalized() ? 0 : render.getCropLeft();
        int cropOffsetY = EditorUtils2.isCropRectNormalized() ? 0 : render.getCropTop();
        displayRect.left += cropOffsetX;
        displayRect.right += cropOffsetX;
        displayRect.top += cropOffsetY;
        displayRect.bottom += cropOffsetY;
    }

    /**
     * Get case board rect found in the last phone case bitmap passed to {@link #getOuterRect}
     *
     * @return case board
     */
    public static Rect getCaseBoardRect() {
        return caseBoardRect;
    }

    /**
     * Return the intersection of inRect1 and inRect2, or an empty rect if either is null.
     * The returned rect is shared and overwritten by later calls.
     *
     * @param inRect1 input rect1
     * @param inRect2 input rect2
     * @return intersection rect
     */
    public static Rect intersectRect(Rect inRect1, Rect inRect2) {
        if (inRect1 == null || inRect2 == null) {
            tmpRect.set(EMPTY_RECT);
        }
        else {
            // Without overlap the result is inverted rather than an empty rect; callers check for
            // this.
            int left = Math.max(inRect1.left, inRect2.left);
            int right = Math.min(inRect1.right, inRect2.right);
            int top = Math.max(inRect1.top, inRect2.top);
            int bottom = Math.min(inRect1.bottom, inRect2.bottom);
            tmpRect.set(left, top, right, bottom);
        }
        return tmpRect;
    }

    /**
     * Get phone case outside rect at current screen.
     *
     * @return Case rect
     */
    public static Rect getDisplayCaseRect() {
        return displayCaseRect;
    }

    /**
     * Map outerRect to inRect line by line(rect line). Equivalent to:
     * <p><blockquote><pre>
     *     float scale = 1.0f;
     *     return mapRectFScaled(inRect, outerRect, scale, scale);
     * </pre></blockquote></p>
     *
     * @param inRect base rect
     * @param outerRect base rect
     * @return mapped rect
     */
    public static RectF mapRectF(RectF inRect, RectF outerRect) {
        return mapRectFScaled(inRect, outerRect, 1.f, 1.f);
    }

    /**
     * Map outerRect to inRect line by line(rect line).
     *
     * @param inRect base rect
     * @param outerRect base rect
     * @param scaleX the scale_x of outerRect
     * @param scaleY the scale_y of outerRect
     * @return mapped rect, shared and overwritten by later calls; a new empty rect on invalid input
     */
    public static RectF mapRectFScaled(RectF inRect, RectF outerRect, float scaleX, float scaleY) {
        RectF rectF = new RectF();
        if (inRect == null) {
            return rectF;
        }
        if (outerRect == null) {
            return rectF;
        }
        if (scaleX <= 0 || scaleY <= 0) {
            return rectF;
        }

        // outerRect holds fractions of inRect's size. Left and top are measured from the start;
        // right and bottom are 1 minus the gap to the end. Example: inRect 0..500 with 0.1 and 0.9
        // gives 50..450 before dividing by scale.
        float li = (inRect.left + outerRect.left * inRect.width()) / scaleX;
        float ti = (inRect.top + outerRect.top * inRect.height()) / scaleY;
        float ri = (inRect.right - (1.f - outerRect.right) * inRect.width()) / scaleX;
        float bi = (inRect.bottom - (1.f - outerRect.bottom) * inRect.height()) / scaleY;

        // All values are computed before this write, so outerRect may be resultRectF itself.
        resultRectF.set(li, ti, ri, bi);
        return resultRectF;
    }

    /**
     * Get current render matrix
     *
     * @return RenderMatrix
     */
    public static Matrix getDrawMatrix() {
        // Returns the shared instance, which each prepareEditorRects call overwrites.
        return drawMatrix;
    }

    /**
     * Prepare editor's rects
     *
     * @param metrics Metrics
     */
    private static void prepareEditorRects(MatrixProvider metrics) {
        BaseRender render = (BaseRender) metrics;
        int contentViewWidth = render.getViewWidth();
        int contentViewHeight = render.getViewHeight();

        int w = render.getCropWidth();
        int h = render.getCropHeight();
        // With a zero view or crop size, every rect and the matrix keep their values from the
        // previous call.
        if (contentViewWidth == 0 || contentViewHeight == 0 || w == 0 || h == 0) {
            return;
        }

        final int border = render.getTopInset();
        // get real content rect
        paddingRect.set(render.getDefaultRenderRect() == null ? EMPTY_RECT : render.getDefaultRenderRect());
        marginRect.set(render.getClipRect() == null ? EMPTY_RECT : render.getClipRect());
        // Matrix.set copies the values, so later changes to the provider's matrix take effect only
        // on the next call.
        drawMatrix.set(metrics.getMatrix() == null ? IDENTITY_MATRIX : metrics.getMatrix());

        // The top inset is subtracted on all four sides. Example: a 1080x2340 view with no padding
        // or margin and inset 40 gives 40,40,1040,2300.
        contentRect.set(paddingRect.left + marginRect.left + border, paddingRect.top + marginRect.top + border,
            contentViewWidth - paddingRect.right - marginRect.right - border,
            contentViewHeight - paddingRect.bottom - marginRect.bottom - border);
        contentRectF.set(contentRect);
    }

    /**
     * Check bitmap
     *
     * @param bitmap input bitmap
     * @return true if bitmap exists, is not recycled and has a positive size, false otherwise
     */
    public static boolean isBitmapValid(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            ScreenshotLog.warn(TAG, "bitmap is not exist");
            return false;
        }
        return bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    /**
     * Whether the target's orientation differs from the phone case bitmap's
     *
     * @param targetWidth target width
     * @param targetHeight target height
     * @param phoneCaseBitmap phone case bitmap
     * @return true if orientation mismatch
     */
    public static boolean isOrientationMismatch(float targetWidth, float targetHeight, Bitmap phoneCaseBitmap) {
        // phoneCaseBitmap must not be null.
        final int widthOfCasePixel = phoneCaseBitmap.getWidth();
        final int heightOfCasePixel = phoneCaseBitmap.getHeight();
        return targetWidth > targetHeight && widthOfCasePixel < heightOfCasePixel || targetWidth < targetHeight
            && widthOfCasePixel > heightOfCasePixel;
    }

    /**
     * Is transparent pixel
     *
     * @param pixel pixel value
     * @return transparent or not
     */
    private static boolean isTransparentPixel(int pixel) {
        return Color.alpha(pixel) == 0;
    }

    /**
     * Moves each edge of outRect by the change from fitRect to dependentRect, scaled by the size ratio.
     *
     * @param outRect rect to adjust
     * @param fitRect base map rect
     * @param dependentRect target rect for fitRect
     */
    public static void mapRectToRange(Rect outRect, Rect fitRect, Rect dependentRect) {
        if (outRect == null || fitRect == null || dependentRect == null) {
            return;
        }
        // A zero-size fitRect leaves outRect unchanged.
        if (fitRect.width() <= 0 || fitRect.height() <= 0) {
            return;
        }
        // Shifts each edge by its change from fitRect to dependentRect, scaled by outRect's size
        // over fitRect's. Example: out 0..100, fitRect 0..200 and dependentRect 50..200 move left
        // to 25 and keep right at 100.
        int top = Math.round(outRect.top
            + (float) ((dependentRect.top - fitRect.top) * outRect.height()) / fitRect.height());
        int left = Math.round(outRect.left
            + (float) ((dependentRect.left - fitRect.left) * outRect.width()) / fitRect.width());
        int right = Math.round(outRect.right
            + (float) ((dependentRect.right - fitRect.right) * outRect.width()) / fitRect.width());
        int bottom = Math.round(outRect.bottom
            + (float) ((dependentRect.bottom - fitRect.bottom) * outRect.height()) / fitRect.height());
        outRect.set(left, top, right, bottom);
    }

    /**
     * The crop shapes, in the order the smart shot hand-over and the saved preference number them.
     */
    public enum CropMode {
        FREE, RECTANGLE, OVAL, HEART, PHONECASE
    }

    /**
     * Mirroring of the picture: ordinal 1 flips vertically, 2 horizontally, 3 both.
     */
    public enum Mirror {
        NONE, VERTICAL, HORIZONTAL, BOTH
    }

    /**
     * Clockwise rotation of the picture in quarter turns.
     */
    public enum Rotation {
        ZERO(0), NINETY(90), ONE_EIGHTY(180), TWO_SEVENTY(270);

        private final int degrees;

        Rotation(int degrees) {
            this.degrees = degrees;
        }

        public int getDegrees() {
            return degrees;
        }
    }
}
