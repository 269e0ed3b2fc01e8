/*
 * Draws the screenshot for the crop step and picks its layout by whether the host is in editing
 * mode. Each draw recomputes sourceRect, destRect and targetRect through EditorUtils, then copies
 * the result into srcRect and cropRect for drawing. It also records the result in savedRect, so
 * custom-rect mode can reuse the last layout. After drawing, it reports the rects to the editor
 * state through onLayoutBounds. The zoom matrix set by applyMatrix is kept apart from
 * displayMatrix, which is captured once from EditorUtils.getDrawMatrix.
 */
package com.huawei.screenshot.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.huawei.screenshot.editor.state.EditorState;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.utils.BitmapHelper;

public class CropRender extends DefaultRender {

    private Matrix matrix = new Matrix();
    private Matrix displayMatrix = new Matrix();
    private static final Matrix transformMatrix = new Matrix();
    /**
     * Set on the first editing draw with a valid crop; resetCropMatrix clears it, so the next such
     * draw captures displayMatrix again.
     */
    private boolean matrixInited = false;
    private boolean hasValidCrop = false;
    private boolean enabled = false;
    private boolean fixedAspect = false;
    private boolean ratioLocked = false;
    private boolean useCustomRect = false;

    private Rect cropRect = new Rect();
    private Rect srcRect = new Rect();
    /**
     * The last layout used; while useCustomRect is set and this is non-empty, draw reuses it
     * instead of the fresh layout.
     */
    private Rect savedRect = new Rect();

    public CropRender(com.huawei.screenshot.render.Invalidatable host, EditorState editorState) {
        super(host, editorState);
    }

    public boolean isFixedAspect() {
        return fixedAspect;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Matrix getDisplayMatrix() {
        return displayMatrix;
    }

    public Rect getSourceRect() {
        return srcRect;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public void applyMatrix(Matrix mat) {
        matrix.set(mat);
        // Copies the matrix and asks the host to redraw so the change shows.
        host.invalidate();
    }

    public void resetCropMatrix() {
        matrixInited = false;
        displayMatrix.reset();
    }

    public void clearMatrix() {
        matrix.reset();
    }

    public void setUseCustomRect(boolean use) {
        useCustomRect = use;
    }

    public void setAspectLock(boolean aspect, boolean lockRatio) {
        fixedAspect = aspect;
        ratioLocked = lockRatio;
    }

    public void setEnabled(boolean en) {
        enabled = en;
        // While editing with a fixed aspect this returns before onPause, even when disabling.
        if(isEditing() && fixedAspect) {
            return;
        }
        if (!en) {
            if (editorState != null) {
                editorState.onPause();
            }
        }
    }

    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    @Override
    public void resetMatrix() {
        matrix.reset();
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        Bitmap bitmap = editorState.getBitmap();
        if (bitmap == null) {
            return;
        }
        if (isEditing()) {
            //进入裁剪绘制状态
            EditorUtils.computeImageRectWithOffset(this, sourceRect, destRect, targetRect);
            // Recomputed on every editing draw, so hasValidCropRect reflects the last frame.
            hasValidCrop = EditorUtils.isRectMatchingDisplayCase(targetRect);

            //有效矩阵且未初始化时
            if(hasValidCrop && !matrixInited) {
                matrixInited = true;
                displayMatrix.set(EditorUtils.getDrawMatrix());
            }

            if (useCustomRect && !savedRect.isEmpty()) {
                //计算destRect和targetRect
                EditorUtils.fitRectInBounds(sourceRect, destRect, savedRect, getBitmapWidth(), getBitmapHeight());
                // After fitting, savedRect itself becomes the dest, target and crop rect.
                destRect.set(savedRect);
                targetRect.set(savedRect);
                srcRect.set(sourceRect);
                cropRect.set(destRect);
            } else {
                EditorUtils.fitRectInBounds(sourceRect, destRect, targetRect, getBitmapWidth(), getBitmapHeight());
                srcRect.set(sourceRect);
                cropRect.set(targetRect);
                savedRect.set(targetRect);
            }

            boolean keepRatio = isEditing() && ratioLocked;
            editorState.onWindowFocus(keepRatio);
            if (!keepRatio) {
                //如果不是固定宽高比模式，调整裁剪区域
                EditorUtils.adjustRectToBoard(this, srcRect, cropRect);
            }
            // Moves the top edge down one pixel, so the drawn image is one pixel shorter than the
            // computed rect.
            cropRect.top += 1;
            BitmapHelper.drawBitmapRectSafe(canvas, bitmap, srcRect, cropRect, paint);
            editorState.onLayoutBounds(sourceRect, targetRect);
        } else {
            //计算destRect
            EditorUtils.computeScreenRect(this, sourceRect, destRect);

            if (useCustomRect && !savedRect.isEmpty()) {
                EditorUtils.fitRectInBounds(sourceRect, destRect, savedRect, getBitmapWidth(), getBitmapHeight());
                destRect.set(savedRect);
                srcRect.set(sourceRect);
                cropRect.set(destRect);
            } else {
                srcRect.set(sourceRect);
                cropRect.set(destRect);
                savedRect.set(destRect);
            }

            // isEditing() is false in this branch, so keepRatio is false and adjustRectToBoard
            // always runs.
            boolean keepRatio = isEditing() && ratioLocked;
            editorState.onWindowFocus(keepRatio);
            if (!keepRatio) {
                //如果不是固定宽高比模式，调整裁剪区域
                EditorUtils.adjustRectToBoard(this, srcRect, cropRect);
            }
            cropRect.top++;
            // Phone-case crop mode draws with rounded corners, without srcRect or paint.
            if (EditorUtils2.getCropMode() == EditorUtils.CropMode.PHONECASE) {
                BitmapHelper.drawRoundCornerBitmap(canvas, bitmap, cropRect);
            } else {
                BitmapHelper.drawBitmapRectSafe(canvas, bitmap, srcRect, cropRect, paint);
            }
            // Reports destRect here, where the editing branch reports targetRect.
            editorState.onLayoutBounds(sourceRect, destRect);
        }
    }

    /**
     * Left empty, so leaving crop runs no rect animation.
     */
    @Override
    public void startQuitAnimation() {
        // Do not perform scaling animation
    }

    @Override
    public void saveQuitRect() {
        // Clears the zoom matrix before the base class computes the quit rect.
        matrix.reset();
        super.saveQuitRect();
    }

    /**
     * 获取当前的缩放
     * @return 矩阵 matrix
     */
    public Matrix getCurrentMatrix() {
        return matrix;
    }

    public boolean hasValidCropRect() {
        return hasValidCrop;
    }
}
