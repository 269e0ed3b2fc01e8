/*
 * A view that draws through the crop renderer. It keeps the crop rect in image coordinates and the
 * last crop size in pixels recorded from the editor state. CropController calls init once after
 * construction, then compares sizes with isCropSizeChanged and records them with updateCropSize.
 * Image size falls back to the controller's captured values when no bitmap exists, and
 * computeViewWidth and computeViewHeight scale the controller's minimum size by the ratio of image
 * size to crop size.
 */
package com.huawei.screenshot.editor.imageshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.huawei.screenshot.render.CropRender;
import com.huawei.screenshot.render.Invalidatable;
import com.huawei.screenshot.editor.state.EditorState;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.utils.BitmapHelper;
import com.huawei.screenshot.utils.ScreenshotLog;

class RenderImageView extends View {
    CropRender renderer;
    EditorState editorState;
    final CropController owner;
    /**
     * Crop rect in image pixels; setCropRect copies the values, so the caller's rect can be
     * reused.
     */
    private RectF cropRect = new RectF();
    /**
     * getViewBounds fills and returns this same instance each time, so a held reference is
     * overwritten by the next call.
     */
    private Rect viewBounds;
    /**
     * Crop size in pixels, the display rect's fraction times the bitmap size; -1 until
     * updateCropSize sees both a bitmap and a display rect.
     */
    private int cropWidth;
    private int cropHeight;

    /**
     * editorState must be assigned before updateCropSize, which dereferences it, and the owner's
     * cropView must already exist for the background image call.
     */
    static void init(RenderImageView renderImageView, Invalidatable invalidatable, EditorState editorState) {
        renderImageView.editorState = editorState;
        renderImageView.updateCropSize();
        renderImageView.renderer = new CropRender(invalidatable, renderImageView.editorState);
        renderImageView.owner.cropView.setBackgroundImage(editorState.getOriginalBitmap());
    }

    static Rect getViewBounds(RenderImageView renderImageView) {
        renderImageView.viewBounds.set(renderImageView.getLeft(), renderImageView.getTop(), renderImageView.getRight(), renderImageView.getBottom());
        return renderImageView.viewBounds;
    }

    /**
     * Recomputes updateCropSize's values without storing them. For example, a display rect 0.5
     * high on a 2000 pixel high bitmap gives 1000. A missing bitmap or rect gives -1, which
     * matches only while nothing has been recorded.
     */
    static boolean isCropSizeChanged(RenderImageView renderImageView) {
        int newCropHeight;
        int newCropWidth;
        Bitmap bitmap = renderImageView.editorState.getBitmap();
        RectF currentRect = renderImageView.editorState.getDisplayRect();
        if (bitmap == null || currentRect == null) {
            newCropHeight = -1;
            newCropWidth = -1;
        } else {
            float bitmapHeight = bitmap.getHeight();
            newCropHeight = (int) (currentRect.height() * bitmapHeight);
            float bitmapWidth = bitmap.getWidth();
            newCropWidth = (int) (currentRect.width() * bitmapWidth);
        }
        return newCropHeight != renderImageView.cropHeight || newCropWidth != renderImageView.cropWidth;
    }

    protected RenderImageView(CropController cropController, Context context) {
        super(context);
        this.owner = cropController;
        new RectF();
        this.viewBounds = new Rect();
        this.cropWidth = -1;
        this.cropHeight = -1;
    }

    /**
     * Leaves the previous size in place when the bitmap or display rect is missing.
     */
    final void updateCropSize() {
        Bitmap bitmap = this.editorState.getBitmap();
        RectF currentRect = this.editorState.getDisplayRect();
        if (bitmap != null && currentRect != null) {
            float bitmapHeight = bitmap.getHeight();
            this.cropHeight = (int) (currentRect.height() * bitmapHeight);
            float bitmapWidth = bitmap.getWidth();
            this.cropWidth = (int) (currentRect.width() * bitmapWidth);
        }
    }

    /**
     * Falls back to the height the owner captured in onResume, which is -1 before that.
     */
    public int getImageHeight() {
        Bitmap bitmap = this.editorState.getBitmap();
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        ScreenshotLog.debug("ImageCrop", new StringBuilder("default height is: ").append(this.owner.imageHeight).append(".").toString());
        return this.owner.imageHeight;
    }

    public int getImageWidth() {
        Bitmap bitmap = this.editorState.getBitmap();
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        ScreenshotLog.debug("ImageCrop", new StringBuilder("default width is: ").append(this.owner.imageWidth).append(".").toString());
        return this.owner.imageWidth;
    }

    /**
     * When the image is narrower than the crop aspect, the height is cut to what that aspect gives
     * at the image width, then scaled by minHeight over the crop height. Example: image 1000x2000
     * with crop 1000x500 gives cropScale 2, height 500, and with minHeight 100 the result is
     * 100*500/500 = 100.
     */
    protected int computeViewHeight() {
        int height = this.owner.imageHeight;
        if (this.cropWidth > 0 && this.cropHeight > 0 && this.owner.imageWidth > 0 && this.owner.imageHeight > 0) {
            float imageScale = ((float) this.owner.imageWidth) / ((float) this.owner.imageHeight);
            float cropScale = ((float) this.cropWidth) / ((float) this.cropHeight);
            if (imageScale < cropScale) {
                height = (int) (((float) this.owner.imageWidth) / cropScale);
            }
        }
        if (this.cropHeight > 0) {
            return (this.owner.minHeight * height) / this.cropHeight;
        }
        return this.owner.minHeight;
    }

    /**
     * Mirrors computeViewHeight: a wider image is narrowed to the crop aspect at the image height.
     * Example: image 2000x1000 with crop 500x1000 gives cropScale 0.5, width 500, and with
     * minWidth 100 the result is 100.
     */
    protected int computeViewWidth() {
        int width = this.owner.imageWidth;
        if (this.cropWidth > 0 && this.cropHeight > 0 && this.owner.imageWidth > 0 && this.owner.imageHeight > 0) {
            float imageScale = ((float) this.owner.imageWidth) / ((float) this.owner.imageHeight);
            float cropScale = ((float) this.cropWidth) / ((float) this.cropHeight);
            if (imageScale > cropScale) {
                width = (int) (cropScale * ((float) this.owner.imageHeight));
            }
        }
        if (this.cropWidth > 0) {
            return (this.owner.minWidth * width) / this.cropWidth;
        }
        return this.owner.minWidth;
    }

    public RectF getCropRect() {
        return this.cropRect;
    }

    public void setCropRect(RectF rectF) {
        this.cropRect.set(rectF);
    }

    /**
     * The renderer's source rect is clamped to the bitmap's bounds before cropping, so a source
     * rect reaching past the edges still yields in-range coordinates for the cropped background.
     */
    protected void updateBackgroundImage() {
        if (this.editorState != null && this.renderer != null) {
            ScreenshotLog.info("ImageCrop", "RenderImageView updateBackgroundImage");
            Rect sourceRect = this.renderer.getSourceRect();
            Bitmap bitmap = this.editorState.getBitmap();
            if (bitmap != null && sourceRect != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                Rect intersectRect = EditorUtils.intersectRect(sourceRect, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                this.owner.cropView.setBackgroundImage(BitmapHelper.cropBitmap(bitmap, intersectRect.left, intersectRect.top, intersectRect.width(), intersectRect.height()));
            }
        }
    }

    /**
     * init must have set the renderer before the first draw, or this throws NullPointerException.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.renderer.draw(canvas);
    }
}
