/*
 * Holds the shared state of one custom-crop session and tells registered CropStateListener objects
 * when it changes. updateScreenToImage must run first: it stores the captured bitmap and its size,
 * and builds the coordinate matrix and the full-screen mask path. mapToImage,
 * getImageToScreenMatrix and getNormalizedBounds then rely on that stored state. setCustomStatus
 * and setTipsStatus flip the mode and tips flags and push them to listeners, while setCustomPath
 * and onCropped store the result and end the mode through setCustomStatus(false). reset clears the
 * flags, path and crop rectangle between sessions.
 */
package com.huawei.smartshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.ArrayList;
import java.util.List;

public class CustomController {

    private static CustomController sInstance;

    /**
     * Listeners are kept in add order without duplicates, judged by equals; null entries are
     * skipped when notifying.
     */
    private List<CropStateListener> mListeners = new ArrayList<>(3);

    /**
     * When true, isTipsVisible reports false whatever mIsTipsDisplay holds.
     */
    private boolean mHookTipsLayoutDisabled = false;

    private boolean mIsTipsDisplay = false;

    private boolean mIsCustomMode = false;

    private boolean mHasCustomPath = false;

    private Path mCustomPath = new Path();

    private RectF mScreenBounds = new RectF();

    private Bitmap mFullScreenBmp = null;

    private float mBmpWidth = 0;

    private float mBmpHeight = 0;

    private float mOffsetX = 0.0f;

    private float mOffsetY = 0.0f;

    private Path mMaskPath = new Path();

    private RectF mCropRect = null;

    /**
     * Stays the identity until updateScreenToImage runs, so until then mapToImage returns points
     * unchanged.
     */
    private Matrix mFromScreenToImage = new Matrix();

    private CustomController() {
    }

    /**
     * Lazily creates the single instance; locking on the class keeps two threads from each
     * creating one.
     */
    public static CustomController getInstance() {
        synchronized (CustomController.class) {
            if (sInstance == null) {
                sInstance = new CustomController();
            }
            return sInstance;
        }
    }

    public void addListener(final CropStateListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(final CropStateListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    /**
     * Maps one point through the stored matrix and returns it as a new two-element array {x, y}.
     */
    public float[] mapToImage(final float x, final float y) {
        float[] dst = {x, y};
        mFromScreenToImage.mapPoints(dst);
        return dst;
    }

    public Bitmap getBackgroundBitmap() {
        return mFullScreenBmp;
    }

    public Path getMaskPath() {
        return mMaskPath;
    }

    public boolean isCustomActive() {
        return mIsCustomMode;
    }

    public boolean hasCustomPath() {
        return mHasCustomPath;
    }

    /**
     * Apart from the log line, does nothing when the value is unchanged, so listeners hear only
     * real changes of overlay visibility.
     */
    public void setTipsStatus(final boolean status) {
        ScreenshotLog.info("CustomController", "onTipsStatusChange " + mIsTipsDisplay + " -> " + status);
        if (mIsTipsDisplay == status) {
            return;
        }
        mIsTipsDisplay = status;
        for (int i = 0, count = mListeners.size(); i < count; i++) {
            CropStateListener listener = mListeners.get(i);
            if (listener != null) {
                listener.setOverlayVisible(status);
            }
        }
    }

    public void setCustomStatus(final boolean customMode) {
        ScreenshotLog.error("CustomController",
                "onCustomStatusChange " + mIsCustomMode + " -> " + customMode + " ; " + mIsTipsDisplay);
        // Returns early only when both the mode and tips flags already equal customMode. If either
        // differs, both are set and listeners are told again.
        if (mIsCustomMode == customMode && mIsTipsDisplay == customMode) {
            return;
        }
        mIsCustomMode = customMode;
        mIsTipsDisplay = customMode;
        // Entering the mode without a stored custom path clears any partial path left from earlier
        // drawing; a path set through setCustomPath is kept.
        if (mIsCustomMode && !mHasCustomPath) {
            if (mCustomPath != null) {
                mCustomPath.reset();
            }
        }
        for (int i = 0, count = mListeners.size(); i < count; i++) {
            CropStateListener listener = mListeners.get(i);
            if (listener != null) {
                listener.setTouchIntercept(customMode);
            }
        }
    }

    public boolean isTipsVisible() {
        return mIsTipsDisplay && !mHookTipsLayoutDisabled;
    }

    public boolean isHookTipsLayoutDisabled() {
        return mHookTipsLayoutDisabled;
    }

    public void setHookTipsLayoutDisabled(final boolean disable) {
        mHookTipsLayoutDisabled = disable;
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public void setOffsetX(final float offsetX) {
        mOffsetX = offsetX;
    }

    public void setOffsetY(final float offsetY) {
        mOffsetY = offsetY;
    }

    /**
     * Stores the rectangle as given and leaves custom mode, which also hides the tips and tells
     * listeners to stop intercepting touches.
     */
    public void onCropped(final RectF rect) {
        ScreenshotLog.info("CustomController", "onCroped in " + rect);
        mCropRect = rect;
        setCustomStatus(false);
    }

    public boolean hasCropRect() {
        return mCropRect != null;
    }

    public RectF getCropRect() {
        return mCropRect;
    }

    /**
     * Returns a new inverse of the stored matrix; the stored matrix itself is not changed.
     */
    public Matrix getImageToScreenMatrix() {
        Matrix to = new Matrix();
        mFromScreenToImage.invert(to);
        return to;
    }

    /**
     * Rejects a null or non-positive-size source or bitmap with an error log, leaving all earlier
     * state intact.
     */
    public void updateScreenToImage(final RectF source, final Bitmap bitmap) {
        String error = null;
        if (source == null || source.width() <= 0 || source.height() <= 0) {
            error = "updateScreenToImage with invild source";
        } else if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            error = "updateScreenToImage with invild backgroundBitmap";
        }

        if (error != null) {
            ScreenshotLog.error("CustomController", error);
            return;
        }
        // The source rectangle is kept by reference.
        mScreenBounds = source;
        mFullScreenBmp = bitmap;
        mBmpWidth = bitmap.getWidth();
        mBmpHeight = bitmap.getHeight();

        float sw = source.width();
        float sh = source.height();
        float bw = mBmpWidth;
        float bh = mBmpHeight;

        float scaleX = 1, scaleY = 1;
        if (bw >= 0) {
            scaleX = sw / bw;
        }
        if (bh >= 0) {
            scaleY = sh / bh;
        }

        // Scales by screen size over bitmap size, then shifts by the source origin. With source
        // (0, 100, 1080, 2100) and a 540 x 1000 bitmap both scales are 2, so bitmap point (10, 20)
        // maps to (20, 140).
        Matrix toImage = new Matrix();
        toImage.setScale(scaleX, scaleY);
        toImage.postTranslate(source.left, source.top);

        mFromScreenToImage.set(toImage);

        // The mask is a closed rectangle starting at the origin with the source's width and
        // height; it is not shifted by the source's left and top.
        if (!mScreenBounds.isEmpty()) {
            mMaskPath.reset();
            mMaskPath.moveTo(0, 0);
            mMaskPath.lineTo(mScreenBounds.width(), 0);
            mMaskPath.lineTo(mScreenBounds.width(), mScreenBounds.height());
            mMaskPath.lineTo(0, mScreenBounds.height());
            mMaskPath.close();
        }
    }

    /**
     * Clears only the session flags, the custom path and the crop rectangle. The bitmap, matrix,
     * mask path and offsets survive until the next updateScreenToImage or setter call.
     */
    public void reset() {
        ScreenshotLog.info("CustomController", "init");

        if (mCustomPath != null) {
            mCustomPath.reset();
        }
        mIsCustomMode = false;
        mIsTipsDisplay = false;
        mHookTipsLayoutDisabled = false;
        mHasCustomPath = false;
        mCropRect = null;
    }

    /**
     * Returns the path's bounds rescaled from the device's real display size to the stored bitmap
     * size, or an empty RectF for a null context or path.
     */
    public RectF getNormalizedBounds(final Context context, final Path path) {
        RectF bounds = new RectF();
        if (context == null || path == null) {
            return bounds;
        }
        path.computeBounds(bounds, true);
        final WindowManager wm = context.getSystemService(WindowManager.class);
        Point screenSize = new Point();
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            display.getRealSize(screenSize);
        }
        // Without a display size the bounds stay in screen units. For example, a 1080 x 2340
        // display and a 540 x 1170 bitmap turn left 100 into 50 and top 300 into 150. Before any
        // bitmap is stored both sizes are 0, so every edge becomes 0.
        if (screenSize.x > 0 && screenSize.y > 0) {
            final float bmpW = CustomController.getInstance().mBmpWidth;
            final float bmpH = CustomController.getInstance().mBmpHeight;
            bounds.left = bmpW * bounds.left / screenSize.x;
            bounds.right = bmpW * bounds.right / screenSize.x;
            bounds.top = bmpH * bounds.top / screenSize.y;
            bounds.bottom = bmpH * bounds.bottom / screenSize.y;
        }
        return bounds;
    }

    /**
     * Marks the path as present so a later entry into custom mode keeps it, then stores bounds as
     * the crop rectangle and leaves custom mode.
     */
    public void setCustomPath(final Path path, final RectF bounds) {
        mCustomPath = path;
        mHasCustomPath = true;
        onCropped(bounds);
    }

    /**
     * A null or empty rectangle is ignored and the previous crop rectangle stays.
     */
    public void setCropRect(final Rect crop) {
        if (crop != null && !crop.isEmpty()) {
            mCropRect = new RectF(crop);
        }
    }

}
