/*
 * Draws a bitmap that moves and resizes from one screen rectangle to another. It can show only a
 * fractional crop area and can apply a Rotation, a mirror and an extra angle.
 * TimedAnimation.advance feeds interpolated progress through applyProgress, and each draw uses it
 * to interpolate the center and size between fromRect and toRect. Without a transform, the crop
 * area of the bitmap is copied straight into the interpolated bounds. With a transform, the canvas
 * is rotated and mirrored around the center, the whole bitmap is placed so its crop area lands on
 * those bounds, and the rest of the editor view is painted black.
 */
package com.huawei.screenshot.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.animation.Interpolator;

import com.huawei.screenshot.utils.BitmapHelper;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.tools.EditorUtils.Mirror;
import com.huawei.screenshot.editor.tools.EditorUtils.Rotation;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.render.Invalidatable;

public class RectTransitionAnimation extends TimedAnimation {
    /**
     * Expected bitmap size: cropping is applied only when the bitmap's width and height match it.
     */
    protected Rect bitmapRect;
    /**
     * Crop bounds as fractions of the bitmap's width and height, for example 0.1 to 0.9
     * horizontally.
     */
    protected RectF cropRect;
    protected Rect fromRect;
    /**
     * Set by applyProgress; 0 places the bitmap at fromRect and 1 at toRect.
     */
    protected float progress;
    protected Rect toRect;

    private Invalidatable editorView;
    private Rotation rotation = Rotation.ZERO;
    private Mirror mirror = Mirror.NONE;
    private float extraAngle = 0.0f;
    private Paint paint = new Paint();
    private Rect tmpRect = new Rect();
    private RectF boundsRectF = new RectF();
    private RectF scaledCropRect = new RectF();

    /**
     * Duration defaults to 300, in the time units the caller passes to advance.
     */
    public RectTransitionAnimation(Interpolator interpolatorN) {
        interpolator = interpolatorN;
        duration = 300;
    }

    public void draw(Canvas canvas, Bitmap bitmap) {
        RectF actualCrop;
        if (canvas == null
                || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // A missing bitmapRect, or a bitmap whose size differs from it, is drawn whole, with no
        // crop or transform.
        if (bitmapRect == null
                || bitmapRect.width() != bitmap.getWidth()
                || bitmapRect.height() != bitmap.getHeight()) {
            drawUncropped(canvas, bitmap);
            return;
        }
        boolean isTransformed = rotation != Rotation.ZERO
                || mirror != Mirror.NONE
                || extraAngle != 0;
        if (!isTransformed) {
            if (cropRect == null || bitmap.isRecycled() || cropRect == null) {
                canvas.save();
                drawUncropped(canvas, bitmap);
                canvas.restore();
                return;
            }
            // Without any transform, the crop area is copied straight into a rectangle of the
            // interpolated size, centered on the interpolated center.
            PointF interpolatedCenter = getCenterPoint();
            int interpolatedWidth = getInterpolatedWidth();
            int interpolatedHeight = getInterpolatedHeight();

            // Converts crop fractions to pixels: crop 0.1, 0.2, 0.9, 0.8 on a 1000x2000 bitmap
            // gives the source rectangle 100, 400, 900, 1600.
            scaledCropRect.set(cropRect.left * bitmap.getWidth(),
                    cropRect.top * bitmap.getHeight(),
                    cropRect.right * bitmap.getWidth(),
                    cropRect.bottom * bitmap.getHeight());
            boundsRectF.set(interpolatedCenter.x - interpolatedWidth / 2.0f,
                    interpolatedCenter.y - interpolatedHeight / 2.0f,
                    interpolatedCenter.x + interpolatedWidth / 2.0f,
                    interpolatedCenter.y + interpolatedHeight / 2.0f);
            paint.reset();
            tmpRect.set((int) scaledCropRect.left,
                    (int) scaledCropRect.top,
                    (int) scaledCropRect.right,
                    (int) scaledCropRect.bottom);
            BitmapHelper.
                    drawBitmapRectFSafe(canvas, bitmap, tmpRect, boundsRectF, paint);
        } else {
            actualCrop = cropRect;
            canvas.save();
            PointF centerPointF = getCenterPoint();
            float centerX = centerPointF.x;
            float centerY = centerPointF.y;
            Rotation currentRotation = rotation;
            // Translating to the center, transforming, then translating back makes the rotation
            // and mirror pivot on the interpolated center rather than the canvas origin.
            canvas.translate(centerX, centerY);
            canvas.rotate(rotation.getDegrees() + extraAngle);
            // Mirror ordinal 1 flips vertically, 2 flips horizontally and 3 flips both; any other
            // ordinal leaves the canvas unflipped.
            int ordinal = mirror.ordinal();
            if (ordinal == 1) {
                canvas.scale(1.0f, -1.0f);
            } else if (ordinal == 2) {
                canvas.scale(-1.0f, 1.0f);
            } else if (ordinal == 3) {
                canvas.scale(-1.0f, -1.0f);
            }
            canvas.translate(-centerX, -centerY);
            int interpolatedWidth2 = getInterpolatedWidth();
            int interpolatedHeight2 = getInterpolatedHeight();
            if (actualCrop == null) {
                drawUncropped(canvas, bitmap);
            } else {
                // After a 90 or 270 degree canvas rotation, the on-screen width runs along the
                // canvas's y axis, so width and height are swapped here.
                if (currentRotation == Rotation.NINETY || currentRotation == Rotation.TWO_SEVENTY) {
                    boundsRectF.set(centerPointF.x - interpolatedHeight2 / 2.0f,
                            centerPointF.y - interpolatedWidth2 / 2.0f,
                            centerPointF.x + interpolatedHeight2 / 2.0f,
                            centerPointF.y + interpolatedWidth2 / 2.0f);
                } else {
                    boundsRectF.set(centerPointF.x - interpolatedWidth2 / 2.0f,
                            centerPointF.y - interpolatedHeight2 / 2.0f,
                            centerPointF.x + interpolatedWidth2 / 2.0f,
                            centerPointF.y + interpolatedHeight2 / 2.0f);
                }
                Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // A crop with zero width or height gets an empty destination and draws nothing.
                // This check also keeps the right-minus-left and bottom-minus-top divisors in the
                // calculateCrop methods away from zero.
                RectF dstRectF = (EditorUtils2.floatEquals(actualCrop.left, actualCrop.right)
                        || EditorUtils2.floatEquals(actualCrop.top, actualCrop.bottom))
                        ? new RectF()
                        : new RectF(calculateCropLeft(boundsRectF),
                                calculateCropTop(boundsRectF),
                                calculateCropRight(boundsRectF),
                                calculateCropBottom(boundsRectF));
                paint.reset();
                BitmapHelper.drawBitmapRectFSafe(canvas, bitmap, srcRect, dstRectF, paint);
                // Drops the rotation and mirror, so the mask below is drawn in plain screen
                // coordinates.
                canvas.restore();
                canvas.save();
                PointF centerPointF2 = getCenterPoint();
                int interpolatedWidth3 = getInterpolatedWidth();
                int interpolatedHeight3 = getInterpolatedHeight();
                // Recomputes the unswapped on-screen bounds of the crop area, so the mask can be
                // cut around it.
                boundsRectF.set(centerPointF2.x - interpolatedWidth3 / 2.0f,
                        centerPointF2.y - interpolatedHeight3 / 2.0f,
                        centerPointF2.x + interpolatedWidth3 / 2.0f,
                        centerPointF2.y + interpolatedHeight3 / 2.0f);
                paint.setStrokeWidth(3.0f);
                // Color 0 is fully transparent, so this fill leaves the crop area's pixels as they
                // are.
                paint.setColor(0);
                paint.setStyle(Paint.Style.FILL);
                tmpRect.set((int) boundsRectF.left,
                        (int) boundsRectF.top,
                        (int) boundsRectF.right,
                        (int) boundsRectF.bottom);
                canvas.save();
                canvas.drawRect(tmpRect, paint);
                // Removes the crop area from the clip, so the black fill that follows covers only
                // the rest of the editor view. That hides the parts of the full bitmap that lie
                // outside the crop.
                canvas.clipRect(tmpRect, Region.Op.DIFFERENCE);
                if (editorView != null) {
                    paint.setColor(Color.argb(255, 0, 0, 0));
                    // editorView must be a BaseEditorView here, since it is cast to read the
                    // mask's width and height.
                    tmpRect.set(0,
                            0,
                            ((BaseEditorView) editorView).getWidthOrFallback(),
                            ((BaseEditorView) editorView).getHeightOrFallback());
                    canvas.drawRect(tmpRect, paint);
                }
                canvas.restore();
            }
            canvas.restore();
        }
    }

    // The calculateCrop* methods map the on-screen bounds of the cropped area back to the
    // destination rectangle of the whole bitmap, using the crop fractions in cropRect.
    private float calculateCropLeft(RectF bounds) {
        // Example: crop 0.25 to 0.75 with on-screen bounds 100 to 300 means half the bitmap spans
        // 200 pixels, so the full bitmap is 400 wide and starts at 0. The general formula gives
        // (100*0.75 - 300*0.25)/0.5 = 0. A left fraction of 0 leaves the left edge unchanged.
        if (EditorUtils2.floatEquals(cropRect.left, 0)) {
            return bounds.left;
        } else {
            if (EditorUtils2.floatEquals(cropRect.right, 1)) {
                float right = bounds.right;
                // Left and right both at 1 is a zero-width crop, so 0 is returned instead of
                // dividing by zero.
                if (EditorUtils2.floatEquals(1, cropRect.left)) {
                    return 0;
                }
                // With the crop touching the right edge, the bitmap ends where the bounds end:
                // left 0.5 and bounds 200 to 400 give (200 - 0.5*400)/0.5 = 0.
                return (bounds.left
                            - cropRect.left * right) / (1 - cropRect.left);
            }
            float oldLeft = bounds.left;
            float oldRight = bounds.right;
            float newCropLeft = cropRect.left;
            float newCropRight = cropRect.right;

            return (oldLeft * newCropRight
                        - oldRight * newCropLeft) / (newCropRight - newCropLeft);
        }
    }

    /**
     * Same mapping as calculateCropLeft, along the vertical axis, using the top and bottom
     * fractions.
     */
    private float calculateCropTop(RectF bounds) {
        if (EditorUtils2.floatEquals(cropRect.top, 0)) {
            return bounds.top;
        } else {
            if (EditorUtils2.floatEquals(cropRect.bottom, 1)) {
                float bottom = bounds.bottom;
                if (EditorUtils2.floatEquals(1, cropRect.top)) {
                    return 0;
                }
                return (bounds.top - cropRect.top * bottom) / (1 - cropRect.top);
            }
            float oldTop = bounds.top;
            float oldBottom = bounds.bottom;
            float newCropTop = cropRect.top;
            float newCropBottom = cropRect.bottom;

            return (oldTop * newCropBottom
                        - oldBottom * newCropTop) / (newCropBottom - newCropTop);
        }
    }

    /**
     * Finds the full bitmap's left edge first, then divides by the crop's left fraction: with crop
     * 0.25 to 0.75 and bounds 100 to 300, the left is 0 and the right is (100 - 0.75*0)/0.25 =
     * 400.
     */
    private float calculateCropRight(RectF bounds) {
        if (EditorUtils2.floatEquals(cropRect.left, 0)) {
            // A crop starting at 0 shares its left edge with the bitmap, so bounds 0 to 300 with
            // right 0.75 give (300 - 0.25*0)/0.75 = 400.
            return (bounds.right - (1 - cropRect.right) * bounds.left) / cropRect.right;
        } else {
            if (EditorUtils2.floatEquals(cropRect.right, 1)) {
                return bounds.right;
            }
            float oldLeft = bounds.left;
            float oldRight = bounds.right;
            float newCropLeft = cropRect.left;
            float newCropRight = cropRect.right;
            float left = (oldLeft * newCropRight
                        - oldRight * newCropLeft) / (newCropRight - newCropLeft);

            return (oldLeft - (1 - newCropLeft) * left) / newCropLeft;
        }
    }

    /**
     * Vertical counterpart of calculateCropRight, built on the same top-edge formula as
     * calculateCropTop.
     */
    private float calculateCropBottom(RectF bounds) {
        if (EditorUtils2.floatEquals(cropRect.top, 0)) {
            return (bounds.bottom - (1 - cropRect.bottom) * bounds.top) / cropRect.bottom;
        } else {
            if (EditorUtils2.floatEquals(cropRect.bottom, 1)) {
                return bounds.bottom;
            }
            float oldTop = bounds.top;
            float oldBottom = bounds.bottom;
            float newCropTop = cropRect.top;
            float newCropBottom = cropRect.bottom;
            float top = (oldTop * newCropBottom
                        - oldBottom * newCropTop) / (newCropBottom - newCropTop);

            return (oldTop - (1 - newCropTop) * top) / newCropTop;
        }
    }

    /**
     * Translates the canvas to the interpolated center and leaves it translated, so callers that
     * need the canvas unchanged must wrap this call in save and restore.
     */
    private void drawUncropped(Canvas canvas, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        PointF centerPointF = getCenterPoint();
        canvas.translate(centerPointF.x, centerPointF.y);
        int interpolatedWidth = getInterpolatedWidth();
        int interpolatedHeight = getInterpolatedHeight();
        paint.reset();
        // Integer halving drops odd pixels: a width of 125 spans -62 to 62, which is 124 pixels.
        tmpRect.set(-interpolatedWidth / 2,
                -interpolatedHeight / 2,
                interpolatedWidth / 2,
                interpolatedHeight / 2);
        BitmapHelper.drawBitmapRectSafe(canvas, bitmap, null, tmpRect, paint);
    }

    @Override
    protected void applyProgress(float value) {
        progress = value;
    }

    /**
     * Interpolates linearly between the two centers: centers (100, 200) and (300, 600) at progress
     * 0.5 give (200, 400). setRects must have been called before this.
     */
    public PointF getCenterPoint() {
        return new PointF(fromRect.centerX() + (toRect.centerX() - fromRect.centerX()) * progress,
                fromRect.centerY() + (toRect.centerY() - fromRect.centerY()) * progress);
    }

    /**
     * The int cast truncates, so heights 100 and 151 at progress 0.5 give 125, not 125.5.
     */
    public int getInterpolatedHeight() {
        return (int) (fromRect.height()
                + (toRect.height() - fromRect.height()) * progress);
    }

    public int getInterpolatedWidth() {
        return (int) (fromRect.width()
                + (toRect.width() - fromRect.width()) * progress);
    }

    public void setRects(Rect fromRectN, Rect toRectN) {
        fromRect = fromRectN;
        toRect = toRectN;
    }

    public void setEditorView(Invalidatable invalidatableN) {
        editorView = invalidatableN;
    }

    public void setCropRect(RectF cropRectN) {
        cropRect = cropRectN;
    }

    /**
     * A null argument keeps the current value of that part of the transform, which is why the
     * angle is a boxed Float.
     */
    public void setTransform(Rotation rotationN, Mirror mirrorN, Float extraAngleN) {
        if (rotationN != null) {
            rotation = rotationN;
        }
        if (mirrorN != null) {
            mirror = mirrorN;
        }
        if (extraAngleN != null) {
            extraAngle = extraAngleN.floatValue();
        }
    }

    public void setBitmapRect(Rect bitmapRectN) {
        bitmapRect = bitmapRectN;
    }
}
