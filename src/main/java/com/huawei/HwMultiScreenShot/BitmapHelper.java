/*
 * Static bitmap helpers for the screenshot flow. shotScreen captures a screen rectangle through
 * SurfaceControlEx and copies it into a mutable ARGB_8888 bitmap. getCurrentBitmap maps the
 * requested rectangle into panel coordinates for the current rotation before capturing, then turns
 * the result back. The compose methods paint ScreenshotRegion rectangles over a crop or into a new
 * bitmap. Crop and draw helpers log framework exceptions through ScreenshotLog and fall back to
 * null, the source or a copy instead of throwing, while concatBitmapsVertically recycles both of
 * its inputs.
 */
package com.huawei.HwMultiScreenShot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;
import com.huawei.screenrecorder.activities.SurfaceControlEx;

import java.io.File;
import java.util.List;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class BitmapHelper {
    private static final String TAG = "BitmapHelper";

    /**
     * Cached GL_MAX_TEXTURE_SIZE, where 0 means not yet known, so getMaxTextureSize probes EGL
     * again until a nonzero value is stored.
     */
    private static int maxTextureSize = 0;

    /**
     * Crops src to rect and, only when CompatBoxManager reports colored view names, fills each
     * element whose containsKeyword() is true with getColor(true). Element rects are drawn in crop
     * coordinates, so they must be relative to rect's top-left corner. Returns src for null
     * elements, an unusable src, an empty rect or a failed crop, and the plain crop when no view
     * names are set.
     */
    public static Bitmap composeBitmapViewPartial(List<ScreenshotRegion> elements, Bitmap src, Rect rect) {
        if (elements == null) {
            ScreenshotLog.warn(TAG, "composeBitmapViewPartial (list == null)");
            return src;
        } else if (src == null || src.isRecycled() || rect.isEmpty()) {
            ScreenshotLog.warnFormat(TAG, "composeBitmapViewPartial bitmap or rect invalid, ", Boolean.valueOf(src == null), " ", Boolean.valueOf(false));
            return src;
        } else {
            Bitmap temp = cropBitmap(src, rect.left, rect.top, rect.width(), rect.height());
            if (temp == null || temp.isRecycled()) {
                return src;
            }
            List<String> viewNames = CompatBoxManager.getInstance(false).getColoredViewNames();
            boolean viewPartial = viewNames != null && !viewNames.isEmpty();
            if (!viewPartial) {
                ScreenshotLog.info(TAG, "composeBitmapViewPartial no need use partial");
                return temp;
            }
            // Canvas needs a mutable bitmap. The intermediate crop is recycled only when it is a
            // distinct object, because createBitmap can hand back src itself when the crop covers
            // all of an immutable src.
            if (!temp.isMutable()) {
                Bitmap mutableTemp = temp.copy(Bitmap.Config.ARGB_8888, true);
                if (temp != src) {
                    recycleBitmap(temp);
                }
                temp = mutableTemp;
            }
            Canvas newCanvas = new Canvas(temp);
            for (ScreenshotRegion element : elements) {
                if (element != null) {
                    Rect actualRect = element.getRect();
                    boolean isColored = element.containsKeyword();
                    if (isColored) {
                        Paint paint = new Paint();
                        paint.setColor(element.getColor(true));
                        newCanvas.drawRect(actualRect, paint);
                        ScreenshotLog.infoFormat(TAG, "element isColored, element:", element.getText(), " rect:", actualRect);
                    }
                }
            }
            return temp;
        }
    }

    /**
     * Captures rectShot, given in the current orientation, and returns it upright, or null for a
     * null or empty rect or a rotation outside 0 to 3.
     */
    public static Bitmap getCurrentBitmap(Rect rectShot, boolean isShotUpLayer) {
        int openApiVersion = Build.VERSION.SDK_INT;
        if (rectShot == null || rectShot.isEmpty()) {
            return null;
        }
        ScreenConfig screen = ScreenConfig.getInstance(false);
        ScreenshotLog.info(TAG, "getCurrentBitmap, rectShot:" + rectShot + " width:" + screen.getScreenWidth() + ", height:" + screen.getScreenHeight());
        int rotation = screen.getRotation();
        if (rotation == 0) {
            return shotScreen(rectShot, isShotUpLayer);
        }
        if (rotation == 1) {
            // API 31 and later capture rectShot as is. Below that the capture is always turned by
            // rotateBitmap, and only the capture rect depends on the special-board check. With
            // screen height 1080, (100, 200, 500, 600) maps to (1080-600, 100, 1080-200, 500) =
            // (480, 100, 880, 500).
            return openApiVersion >= 31 ? shotScreen(rectShot, isShotUpLayer) : rotateBitmap(ScreenshotUtils.isSpecialBoard() ? shotScreen(rectShot, isShotUpLayer) : shotScreen(new Rect(screen.getScreenHeight() - rectShot.bottom, rectShot.left, screen.getScreenHeight() - rectShot.top, rectShot.right), isShotUpLayer), 1);
        }
        if (rotation == 2) {
            // Mirrors the rect through the screen centre. With width 1080 and height 2340, (0, 0,
            // 100, 200) maps to (980, 2140, 1080, 2340). Tablets on API 31+ and special boards
            // capture rectShot unrotated.
            return (openApiVersion >= 31 && ScreenshotUtils.isTablet()) || ScreenshotUtils.isSpecialBoard() ? shotScreen(rectShot, isShotUpLayer) : rotateBitmap(shotScreen(new Rect(screen.getScreenWidth() - rectShot.right, screen.getScreenHeight() - rectShot.bottom, screen.getScreenWidth() - rectShot.left, screen.getScreenHeight() - rectShot.top), isShotUpLayer), 2);
        }
        if (rotation != 3) {
            return null;
        }
        // With screen width 1080, (100, 200, 500, 600) maps to (200, 1080-500, 600, 1080-100) =
        // (200, 580, 600, 980).
        return openApiVersion >= 31 ? shotScreen(rectShot, isShotUpLayer) : rotateBitmap(ScreenshotUtils.isSpecialBoard() ? shotScreen(rectShot, isShotUpLayer) : shotScreen(new Rect(rectShot.top, screen.getScreenWidth() - rectShot.right, rectShot.bottom, screen.getScreenWidth() - rectShot.left), isShotUpLayer), 3);
    }

    /**
     * Builds a new rect-sized bitmap filled with one fixed colour. Each unselected element's rect
     * is painted with getColor(false). A selected element gets the same rect copied from src when
     * modifyForMabang is set, and otherwise keeps the background. Returns src itself when any
     * input is missing, recycled or empty.
     */
    public static Bitmap composeBitmapWithElements(List<ScreenshotRegion> elements, Bitmap src, Rect rect, boolean modifyForMabang) {
        if (src == null || src.isRecycled() || rect == null || rect.isEmpty() || elements == null) {
            return src;
        }
        Bitmap newBitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888, src.hasAlpha(), src.getColorSpace());
        if (newBitmap == null || newBitmap.isRecycled()) {
            return src;
        }
        Canvas newCanvas = new Canvas(newBitmap);
        newCanvas.drawColor(-16711936);
        for (ScreenshotRegion element : elements) {
            Rect actualRect = element.getRect();
            if (element.isSelected()) {
                if (modifyForMabang) {
                    drawBitmapRectSafely(newCanvas, src, actualRect, actualRect, null);
                }
            } else {
                Paint paint = new Paint();
                paint.setColor(element.getColor(false));
                newCanvas.drawRect(actualRect, paint);
            }
        }
        return newBitmap;
    }

    /**
     * Returns null for a null or recycled bitmap. A region outside the bitmap or a non-positive
     * size makes createBitmap throw IllegalArgumentException, which is logged with the requested
     * and actual sizes and turned into null.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int startX, int startY, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            return Bitmap.createBitmap(bitmap, startX, startY, width, height);
        } catch (IllegalArgumentException e) {
            StringBuilder mDrawLogObj = new StringBuilder();
            mDrawLogObj.append("createBitmap IllegalArgumentException. startX:");
            mDrawLogObj.append(startX);
            mDrawLogObj.append(" startY:");
            mDrawLogObj.append(startY);
            mDrawLogObj.append(" width:");
            mDrawLogObj.append(width);
            mDrawLogObj.append(" height:");
            mDrawLogObj.append(height);
            mDrawLogObj.append(" bitmap width:");
            mDrawLogObj.append(bitmap.getWidth());
            mDrawLogObj.append(" height:");
            mDrawLogObj.append(bitmap.getHeight());
            ScreenshotLog.error(TAG, mDrawLogObj.toString());
            return null;
        }
    }

    /**
     * Copies an area to the same place on a new mutable bitmap prefilled with the paint colour.
     * The area keeps centerRect's left and top, and takes right and bottom from the margins to the
     * bitmap edges. For a 1080x2340 bitmap and centerRect (0, 100, 1000, 2000), that gives (0,
     * 100, 80, 340). An edge at or past the bound uses the full size. Returns srcBitmap itself
     * when it is recycled, centerRect is null or the area is empty.
     */
    public static Bitmap createOffsetBitmap(Bitmap srcBitmap, Rect centerRect) {
        if (srcBitmap.isRecycled()) {
            return srcBitmap;
        }
        if (centerRect == null) {
            return srcBitmap;
        }
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        int right = centerRect.right < width ? width - centerRect.right : width;
        int bottom = centerRect.bottom < height ? height - centerRect.bottom : height;
        Rect toCenterRect = new Rect(centerRect.left, centerRect.top, right, bottom);
        if (toCenterRect.isEmpty()) {
            return srcBitmap;
        }
        ScreenshotLog.info(TAG, "createOffsetBitmap width:" + width + " height:" + height + " centerRect:" + toCenterRect);
        Bitmap newBitmap = Bitmap.createBitmap(width, height, srcBitmap.getConfig(), true);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0.0f, 0.0f, (float) width, (float) height, paint);
        drawBitmapRectSafely(canvas, srcBitmap, toCenterRect, toCenterRect, paint);
        return newBitmap;
    }

    /**
     * Any RuntimeException from the draw, such as one for a recycled bitmap, is logged and
     * swallowed, so one failed draw does not abort composition.
     */
    public static void drawBitmapSafely(Canvas canvas, Bitmap src, float x, float y, Paint paint) {
        try {
            canvas.drawBitmap(src, x, y, (Paint) null);
        } catch (RuntimeException e) {
            StringBuilder sbObj = new StringBuilder();
            sbObj.append("bitmap:");
            sbObj.append(src == null);
            sbObj.append(", left:");
            sbObj.append(x);
            sbObj.append(", top:");
            sbObj.append(y);
            ScreenshotLog.error(TAG, sbObj.toString());
        }
    }

    /**
     * Copies the rect1 region of src into rect2, scaling when sizes differ. A RuntimeException is
     * logged with which rects were null, and the call returns normally.
     */
    public static void drawBitmapRectSafely(Canvas canvas, Bitmap src, Rect rect1, Rect rect2, Paint paint) {
        try {
            canvas.drawBitmap(src, rect1, rect2, paint);
        } catch (RuntimeException e) {
            StringBuilder sbObj = new StringBuilder();
            sbObj.append("bitmap:");
            sbObj.append(false);
            sbObj.append(", src:");
            sbObj.append(rect1 == null);
            sbObj.append(", dst:");
            sbObj.append(rect2 == null);
            ScreenshotLog.error(TAG, sbObj.toString());
        }
    }

    /**
     * Same as drawBitmapRectSafely, but with a float destination for fractional placement.
     */
    public static void drawBitmapRectFSafely(Canvas canvas, Bitmap src, Rect rect1, RectF rect2, Paint paint) {
        try {
            canvas.drawBitmap(src, rect1, rect2, paint);
        } catch (RuntimeException e) {
            StringBuilder sbObj = new StringBuilder();
            sbObj.append("bitmap:");
            sbObj.append(false);
            sbObj.append(", src:");
            sbObj.append(rect1 == null);
            sbObj.append(", dst:");
            sbObj.append(rect2 == null);
            ScreenshotLog.error(TAG, sbObj.toString());
        }
    }

    /**
     * On first use, creates a temporary EGL display, pbuffer surface and context. It makes them
     * current so glGetIntegerv has a context to query, then tears them down and caches the result.
     * If EGL is not EGL10, it returns the cached 0. If no config matches, it returns 4096 without
     * caching.
     */
    public static int getMaxTextureSize() {
        int i = maxTextureSize;
        if (i != 0) {
            return i;
        }
        EGL eglInstance = EGLContext.getEGL();
        if (!(eglInstance instanceof EGL10)) {
            return maxTextureSize;
        }
        EGL10 egl = (EGL10) eglInstance;
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl.eglInitialize(display, new int[2]);
        EGLConfig[] configs = new EGLConfig[1];
        int[] configSpec = {12351, 12430, 12329, 0, 12339, 1, 12344};
        int[] numConfig = new int[1];
        egl.eglChooseConfig(display, configSpec, configs, 1, numConfig);
        if (numConfig[0] == 0) {
            return 4096;
        }
        EGLSurface surface = egl.eglCreatePbufferSurface(display, configs[0], new int[]{12375, 64, 12374, 64, 12344});
        EGLContext context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, new int[]{12440, 1, 12344});
        egl.eglMakeCurrent(display, surface, surface, context);
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // Unbinds first so the surface and context are not current when they are destroyed.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        maxTextureSize = maxSize[0];
        return maxTextureSize;
    }

    /**
     * Clips a copy of r2 to r1, leaving both inputs untouched. A null or empty r1 means no clip,
     * and r2 itself is returned. If the rects do not overlap, Rect.intersect leaves the copy
     * unchanged, so the result equals r2.
     */
    public static Rect intersectRects(Rect r1, Rect r2) {
        if (r1 == null || r1.isEmpty()) {
            return r2;
        }
        if (r2.isEmpty()) {
            return r2;
        }
        Rect r = new Rect(r2);
        r.intersect(r1);
        return r;
    }

    /**
     * Cuts rect, clipped to ScreenConfig's clip rect, out of srcBitmap. A null or empty rect, or
     * any exception, yields a full mutable ARGB_8888 copy. A null or recycled source gives null.
     * Width is trimmed at the right edge, so left 900 with width 300 on a 1080-wide bitmap gives
     * width 180.
     */
    public static Bitmap getSpecifyBitmap(Rect rect, Bitmap srcBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            ScreenshotLog.error(TAG, "getSpecifyBitmap, srcBitmap is invild");
            return null;
        } else if (rect == null || rect.isEmpty()) {
            ScreenshotLog.error(TAG, "getSpecifyBitmap, dstRect is invild");
            return srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } else {
            Rect dstRect = intersectRects(ScreenConfig.getInstance(false).getClipRect(), rect);
            try {
                if (dstRect.left + dstRect.width() > srcBitmap.getWidth()) {
                    ScreenshotLog.info(TAG, "cut rect width to source bitmap is large the source bitmap");
                    return Bitmap.createBitmap(srcBitmap, dstRect.left, dstRect.top, srcBitmap.getWidth() - dstRect.left, dstRect.height());
                }
                return Bitmap.createBitmap(srcBitmap, dstRect.left, dstRect.top, dstRect.width(), dstRect.height());
            } catch (IllegalArgumentException e) {
                StringBuilder sbObj = new StringBuilder();
                sbObj.append("getSpecifyBitmap createBitmap with error params, dstRect = ");
                sbObj.append(dstRect.toString());
                sbObj.append(", srcBitmap.width = ");
                sbObj.append(srcBitmap.getWidth());
                sbObj.append(", srcBitmap.height = ");
                sbObj.append(srcBitmap.getHeight());
                ScreenshotLog.error(TAG, sbObj.toString());
                return srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (Exception e2) {
                StringBuilder sbObj2 = new StringBuilder();
                sbObj2.append("getSpecifyBitmap createBitmap catch ");
                sbObj2.append(e2.getClass());
                ScreenshotLog.error(TAG, sbObj2.toString());
                return srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }
    }

    /**
     * Bytes available to the app on primary external storage, divided by 1024 twice and rounded
     * down to whole MiB.
     */
    public static long getAvailableStorageMb() {
        File externalDirectory = ExternalStorageFileCompat.createFile(Environment.getExternalStorageDirectory().getAbsolutePath());
        StatFs mStatFs = new StatFs(externalDirectory.getPath());
        return (mStatFs.getAvailableBytes() / 1024) / 1024;
    }

    /**
     * Stacks downBmp under upBmp in a new bitmap as wide as upBmp, so anything wider is clipped at
     * the right. Both inputs are marked opaque and then recycled. Returns null if either input is
     * null or recycled.
     */
    public static Bitmap concatBitmapsVertically(Bitmap upBmp, Bitmap downBmp) {
        if (upBmp == null || downBmp == null || upBmp.isRecycled() || downBmp.isRecycled()) {
            return null;
        }
        int width = upBmp.getWidth();
        int upH = upBmp.getHeight();
        int downH = downBmp.getHeight();
        Bitmap finalBmp = Bitmap.createBitmap(width, upH + downH, Bitmap.Config.ARGB_8888, upBmp.hasAlpha(), upBmp.getColorSpace());
        Canvas canvas = new Canvas(finalBmp);
        upBmp.setHasAlpha(false);
        upBmp.prepareToDraw();
        drawBitmapSafely(canvas, upBmp, 0.0f, 0.0f, null);
        downBmp.setHasAlpha(false);
        downBmp.prepareToDraw();
        drawBitmapSafely(canvas, downBmp, 0.0f, (float) upBmp.getHeight(), null);
        upBmp.recycle();
        downBmp.recycle();
        canvas.save();
        canvas.restore();
        return finalBmp;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Orientations 1, 2 and 3 rotate counter-clockwise by 90, 180 and 270 degrees, and any other
     * value uses 0. Width and height swap for 90 and 270, and the input is not recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        int degree = 0;
        if (orientation == 1) {
            degree = -90;
        } else if (orientation == 2) {
            degree = -180;
        } else if (orientation == 3) {
            degree = -270;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate((float) degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Captures rectShot at its own size through screenshotHW, passing Integer.MAX_VALUE as the
     * layer limit when isShotUpLayer is set and 31000 otherwise. A usable capture is copied into a
     * mutable ARGB_8888 bitmap, which Canvas drawing needs, and the original is recycled. A null
     * or recycled capture is returned as is.
     */
    public static Bitmap shotScreen(Rect rectShot, boolean isShotUpLayer) {
        if (rectShot == null || rectShot.isEmpty()) {
            return null;
        }
        int layer = isShotUpLayer ? Integer.MAX_VALUE : 31000;
        ScreenshotLog.info(TAG, "shotScreen rect:" + rectShot + " isShotUpLayer:" + isShotUpLayer + " layer:" + layer + " ori:" + ScreenConfig.getInstance(false).getRotation());
        Bitmap bitmap = SurfaceControlEx.screenshotHW(rectShot, rectShot.width(), rectShot.height(), 0, layer, false, 0);
        if (bitmap == null || bitmap.isRecycled()) {
            ScreenshotLog.info(TAG, "shotScreen failed, rect:" + rectShot);
            return bitmap;
        }
        Bitmap softwareBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(bitmap);
        return softwareBitmap;
    }
}
