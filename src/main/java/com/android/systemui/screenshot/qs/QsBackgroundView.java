/*
 * Draws the part of a shared bitmap that lies under this view's position on screen, then tints it
 * with a bitmap color and an overlay color. setBackgroundImage stores the bitmap and colors and
 * asks for a redraw. onDraw maps the view's on-screen rectangle into bitmap coordinates and
 * stretches that region over the view. While attached, the view listens for the root's pre-draw
 * events and redraws whenever its screen position or size changes.
 */
package com.android.systemui.screenshot.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class QsBackgroundView extends ImageView implements ViewTreeObserver.OnPreDrawListener {
    /**
     * May be null or recycled; in that case onDraw skips the bitmap and its tint but still paints
     * the overlay color.
     */
    private Bitmap bitmap;
    private int bitmapColor = Color.TRANSPARENT;
    private int overlayColor = Color.TRANSPARENT;

    /**
     * Last screen bounds seen by onPreDraw. It starts empty, so the first pre-draw with a nonzero
     * location or size causes a redraw.
     */
    private Rect screenRect = new Rect();

    /**
     * QsBackgroundView
     *
     * @param context the context
     */
    public QsBackgroundView(Context context) {
        super(context);
    }

    /**
     * Sets the background bitmap and the colors drawn over it.
     *
     * @param bitmap      the bitmap
     * @param bitmapColor the bitmapColor
     * @param overlayColor the overlayColor
     */
    public void setBackgroundImage(Bitmap bitmap, int bitmapColor, int overlayColor) {
        this.bitmap = bitmap;
        this.bitmapColor = bitmapColor;
        this.overlayColor = overlayColor;
        // postInvalidate queues the redraw on the UI thread, so this setter may be called from
        // another thread.
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on the root's observer so the view sees every frame of the window; it is
        // removed again in onDetachedFromWindow.
        getRootView().getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getRootView().getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        Rect relativeRect = new Rect();
        getGlobalVisibleRect(relativeRect);

        if (relativeRect.height() > 0 && relativeRect.width() > 0) {
            if (bitmap != null && !bitmap.isRecycled()) {
                int[] locations = new int[2];
                getLocationOnScreen(locations);

                // When the whole view is visible but the visible rect's origin differs from the
                // screen location, the screen location is used instead, so the bitmap region
                // follows screen coordinates.
                if (relativeRect.width() == getWidth() && relativeRect.height() == getHeight()
                    && (locations[0] != relativeRect.left || locations[1] != relativeRect.top)) {
                    relativeRect = new Rect(locations[0], locations[1],
                        locations[0] + relativeRect.width(),
                        locations[1] + relativeRect.height());
                }

                // Screen coordinates are divided by 20 to map them into the bitmap
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Example: a 1080x200 view at screen (400, 600) maps to source rect (20, 30, 74,
                // 40). Left and top are capped at the last pixel so the source stays inside the
                // bitmap.
                int left = Math.min(relativeRect.left / 20, width - 1);
                int top = Math.min(relativeRect.top / 20, height - 1);
                int right = Math.min((relativeRect.left + relativeRect.width()) / 20, width);
                int bottom = Math.min((relativeRect.top + relativeRect.height()) / 20, height);

                Rect bitmapRect = new Rect(left, top, right, bottom);
                Rect drawingRect = new Rect(0, 0, getWidth(), getHeight());
                Path clipPath = new Path();
                // A zero corner radius makes this a plain rectangle, so drawing is clipped to the
                // view's own bounds.
                clipPath.addRoundRect(new RectF(drawingRect), 0f, 0f, Path.Direction.CW);
                canvas.clipPath(clipPath);
                canvas.drawBitmap(bitmap, bitmapRect, drawingRect, new Paint(
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.drawColor(bitmapColor);
            }
            canvas.drawColor(overlayColor);
        }
    }

    @Override
    public boolean onPreDraw() {
        int[] location = new int[2];
        getLocationOnScreen(location);

        boolean locationChanged = screenRect.left != location[0] || screenRect.top != location[1];
        boolean sizeChanged = getWidth() != screenRect.width()
            || getHeight() != screenRect.height();
        screenRect.left = location[0];
        screenRect.top = location[1];
        screenRect.right = location[0] + getWidth();
        screenRect.bottom = location[1] + getHeight();

        // The view is invalidated only on an actual move or resize, and returning true lets the
        // current frame draw.
        if (locationChanged || sizeChanged) {
            invalidate();
        }
        return true;
    }
}
