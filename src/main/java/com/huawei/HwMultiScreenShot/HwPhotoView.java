/*
 * An ImageView that sizes itself to show a bitmap in a column 80% of the screen width, centred
 * horizontally. showBitmap works out bounds from the screen and bitmap size, copies them into the
 * layout params, and onMeasure reports those bounds.
 */
package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * HwPhotoView
 */
public class HwPhotoView extends ImageView {
    /**
     * Empty until the first successful showBitmap call; while empty, measuring falls back to the
     * ImageView default.
     */
    private Rect bounds = new Rect();

    public HwPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean showBitmap(Bitmap bitmap, int mode) {
        if (bitmap != null && !bitmap.isRecycled()) {
            setImageBitmap(bitmap);
            ScreenConfig screenConfig = ScreenConfig.getInstance(false);
            float width = screenConfig.getScreenWidth();
            // Left is about 10% of the screen width, and right adds 80% of it. On a 1080-wide
            // screen the span is 864.
            int left = (int) ((width * (1 - 0.8f)) / 2.0f);
            int right = (int) (0.8f * width) + left;
            int measureHeight = 0;
            if (bitmap.getWidth() > 0) {
                // The scaled height keeps the bitmap's aspect ratio. For example, 864 × 4000 /
                // 1080 gives 3200. A zero-width bitmap leaves it at 0.
                measureHeight = ((right - left) * bitmap.getHeight()) / bitmap.getWidth();
            }

            int screenHeight = (int) (bitmap.getHeight() * (1 - 0.2f));
            int top = 0;
            int bottom = 0;
            // A 1080x2000 bitmap on a screen 2340 tall in mode 0 gives screenHeight 1600, top 370
            // and bottom 1970: 80% of the bitmap's height, centred. A nonzero mode or a taller
            // bitmap uses the top-aligned scaled height instead.
            if (screenConfig.getScreenHeight() < screenHeight || mode != 0)  {
                bottom = measureHeight;
            } else {
                top = (screenConfig.getScreenHeight() - screenHeight) / 2;
                bottom = screenHeight + top;
            }
            bounds.set(left, top, right, bottom);
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // getLayoutParams must be non-null, so the view has to be attached to a parent with
            // params first.
            layoutParams.height = bounds.height();
            layoutParams.width = bounds.width();
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // FIT_XY stretches the bitmap to fill the bounds. In the centred branch, the height is not
        // derived from the width, so the aspect ratio can change.
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!bounds.isEmpty()) {
            setMeasuredDimension(bounds.width(), bounds.height());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
