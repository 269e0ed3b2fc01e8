/*
 * Static bitmap helpers for screenshots that crop a bitmap to a rectangle or a freehand path, wrap
 * Canvas draws so a RuntimeException is logged instead of thrown, draw a phone-case frame turned
 * to match the navigation bar position, draw a bitmap with rounded corners, and name and save
 * screenshots to the media store. The corner radius is a class-wide value set once in the static
 * initializer and shared by clipRoundRect and drawRoundCornerBitmap. Saving takes one of two
 * routes. On Android 11 or above it is handed to MediaStoreCompat. Otherwise createPendingUri
 * reserves a pending entry and writeBitmapToUri fills and publishes it, both through reflection.
 */
package com.huawei.screenshot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.HwMultiScreenShot.MediaStoreCompat;
import com.huawei.screenshot.editor.tools.EditorUtils;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Screenshot bitmap operation
 */
public final class BitmapHelper {
    /**
     * Rotation value for the unturned navigation bar position; drawPhoneCaseBitmap stretches the
     * case straight into dst only for this value.
     */
    public static final int ROTATION_NONE = 0;

    /**
     * Corner radius in pixels, used as-is by clipRoundRect and scaled by drawRoundCornerBitmap; it
     * stays 50 unless a board check in the static block changes it.
     */
    private static int cornerRadius = 50;

    static {
        // The checks run in order, so a device that passes both ends with 100, from the later
        // assignment.
        if (ScreenshotUtils.isAltOrTgwBoard()) {
            cornerRadius = 10;
        }
        if (ScreenshotUtils.isSupportedProduct()) {
            cornerRadius = 100;
        }
    }

    /**
     * Rectangle corner clipping
     *
     * @param canvas bitmap canvas
     * @param width banner width
     * @param height banner height
     */
    public static void clipRoundRect(Canvas canvas, float width, float height) {
        // A fresh Path is built on each call, and the clip stays on the canvas until the caller
        // restores the canvas state.
        Path sBitmapClip = new Path();
        sBitmapClip.addRoundRect(0, 0, width, height, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(sBitmapClip);
    }

    /**
     * cropBitmap
     *
     * @param bitmap bitmap
     * @param startX startX
     * @param startY startY
     * @param w w
     * @param h h
     * @return cropBitmap
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int startX, int startY, int w, int h) {
        // Null is returned both for a null or recycled source and when createBitmap rejects the
        // region, so callers must check for null.
        Bitmap dstBitmap = null;
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        try {
            // createBitmap throws IllegalArgumentException when the region is not inside the
            // source, for example startX + w greater than the source width, or when w or h is not
            // positive; the log records the region and the source size.
            dstBitmap = Bitmap.createBitmap(bitmap, startX, startY, w, h);
        } catch (IllegalArgumentException e) {
            ScreenshotLog.error("BitmapHelper", "createBitmap IllegalArgumentException. startX:" + startX + " startY:"
                + startY + " width:" + w + " height:" + h + " bitmap width:" + bitmap.getWidth()
                + " height:" + bitmap.getHeight());
        }
        return dstBitmap;
    }

    /**
     * Trim the screen shot according to the brush path
     *
     * @param bitmap origin bitmap
     * @param cropPath crop path
     * @param cropPathBound original path bounds
     * @param cropBound crop bounds
     * @return cropBitmap
     */
    public static Bitmap cropBitmapByPath(Bitmap bitmap, Path cropPath, RectF cropPathBound,
        Rect cropBound) {
        // Only bitmap and cropPath are null-checked; cropBound must not be null because it is read
        // below.
        if (bitmap == null || cropPath == null) {
            return null;
        }
        // Closing joins the stroke's last point to its first, so an open brush stroke fills as a
        // shape; this changes the caller's Path in place.
        cropPath.close();

        // An empty bound is widened in place by moving left and top back by one, e.g.
        // left=right=10 and top=bottom=10 becomes a 1x1 rect starting at (9,9).
        if (cropBound.isEmpty()) {
            cropBound.left -= 1;
            cropBound.top -= 1;
        }

        // A zero-size path bound would divide by zero in the scales below, so it yields null.
        if (cropPathBound == null || cropPathBound.width() <= 0 || cropPathBound.height() <= 0) {
            return null;
        }

        // Each scale maps path-bound size to crop-bound size, e.g. a path bound 200 wide and a
        // crop bound 400 wide give scaleX = 2.
        float scaleX = cropBound.width() / cropPathBound.width();
        float scaleY = cropBound.height() / cropPathBound.height();
        Matrix matrix = new Matrix();
        matrix.reset();
        // Order matters: move the path bound's corner to the origin, scale, then move to
        // cropBound's corner. With path left 50, scale 2 and crop left 100, a point at x=60 goes
        // 10, 20, 120.
        matrix.postTranslate(-cropPathBound.left, -cropPathBound.top);
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(cropBound.left, cropBound.top);

        // Mask the size of the whole source, cleared to transparent, on which the closed path is
        // filled in opaque white through the matrix.
        Bitmap pathBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(pathBitmap);
        canvas.drawColor(Color.argb(0, 0, 0, 0));
        canvas.setMatrix(matrix);
        // The draw filter adds anti-aliasing and bitmap filtering to every paint, so the mask edge
        // is smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint paint = new Paint();
        paint.setAlpha(255);
        paint.setColor(Color.argb(255, 255, 255, 255));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(cropPath, paint);

        // The result has the crop bound's size. Translating by minus its top-left puts source
        // pixel (cropBound.left, cropBound.top) at (0,0).
        Bitmap resultBitmap = Bitmap.createBitmap(cropBound.width(), cropBound.height(), bitmap.getConfig());
        Canvas resultCanvas = new Canvas(resultBitmap);
        Paint resultPaint = new Paint();
        // DST_IN keeps the pixels already drawn only where the mask has alpha and scales them by
        // it, so everything outside the path becomes transparent.
        resultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        resultCanvas.save();
        resultCanvas.translate(-cropBound.left, -cropBound.top);
        // The source must be drawn before the mask; in the other order the white mask would be
        // what remains.
        drawBitmapSafe(resultCanvas, bitmap, 0, 0, null);
        drawBitmapSafe(resultCanvas, pathBitmap, 0, 0, resultPaint);
        resultCanvas.restore();
        // The mask is local and recycled here, and the caller owns the returned bitmap.
        pathBitmap.recycle();
        return resultBitmap;
    }

    /**
     * Opens the pending entry by reflection, compresses the bitmap into its stream at quality 100
     * and closes the stream. It publishes the entry only when compression reported success and
     * returns the published Uri, or null otherwise. Reflection failures are thrown on to
     * saveBitmap.
     */
    private static Uri writeBitmapToUri(Context context, Uri uri, Bitmap bitmap, Bitmap.CompressFormat compressFormat)
        throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class mediaStoreClass = Class.forName("android.provider.MediaStore");
        Method openPending = mediaStoreClass.getMethod("openPending", Context.class, Uri.class);
        Class pendingSessionClass = Class.forName("android.provider.MediaStore$PendingSession");
        Method openOutputStream = pendingSessionClass.getMethod("openOutputStream");
        Method publishSession = pendingSessionClass.getMethod("publish");

        Object pendingSession = openPending.invoke(null, context, uri);
        Object object = openOutputStream.invoke(pendingSession);
        boolean bitmapCompressed = false;
        // If the session does not yield an OutputStream, nothing is written or published.
        if (!(object instanceof OutputStream)) {
            ScreenshotLog.error("BitmapHelper", "saveFileWithPending failed, unexcepted outObject");
            return null;
        }
        OutputStream outputStream = (OutputStream)object;
        try {
            // Any exception from compress leaves bitmapCompressed false, so nothing is published;
            // the finally block closes the stream either way.
            bitmapCompressed = bitmap.compress(compressFormat, 100, outputStream);
        } catch (Exception e) {
            ScreenshotLog.errorFormat("BitmapHelper", "doSaveFile, e:", e.getClass());
        } finally {
            ScreenshotUtils.closeQuietly(outputStream, "BitmapHelper.saveFileWithPending");
        }
        ScreenshotLog.info("BitmapHelper", " saveFileWithPending bitmap compress result:" + bitmapCompressed);
        Uri saveUri = null;
        if (bitmapCompressed) {
            Object resultObject = publishSession.invoke(pendingSession);
            // publish must return a Uri, otherwise the result is null.
            if (resultObject instanceof Uri) {
                saveUri = (Uri)resultObject;
                ScreenshotLog.info("BitmapHelper", " saveFileWithPending succeed");
            }
        }
        return saveUri;
    }

    /**
     * Protective against abnormal paintings
     *
     * @param canvas canvas
     * @param bitmap bitmap
     * @param left left
     * @param top top
     * @param paint paint
     */
    public static void drawBitmapSafe(Canvas canvas, Bitmap bitmap, float left, float top, Paint paint) {
        // Any RuntimeException from drawBitmap, such as for a recycled bitmap, is logged and the
        // draw is skipped, so the caller's drawing continues; the log shows only whether the
        // bitmap was null and the position.
        try {
            canvas.drawBitmap(bitmap, left, top, paint);
        } catch (RuntimeException e) {
            ScreenshotLog.error("BitmapHelper", "bitmap:" + (bitmap == null) + ", left:" + left + ", top:" + top);
        }
    }

    /**
     * drawBitmapMatrixSafe
     *
     * @param canvas canvas
     * @param bitmap bitmap
     * @param matrix matrix
     * @param paint paint
     */
    public static void drawBitmapMatrixSafe(Canvas canvas, Bitmap bitmap, Matrix matrix, Paint paint) {
        // Same pattern for a matrix draw; the log shows only which arguments were null.
        try {
            canvas.drawBitmap(bitmap, matrix, paint);
        } catch (RuntimeException e) {
            ScreenshotLog.error("BitmapHelper",
                    "bitmap:" + (bitmap == null) + ", matrix:" + (matrix == null));
        }
    }

    /**
     * drawBitmapRectSafe
     *
     * @param canvas canvas
     * @param bitmap bitmap
     * @param src src
     * @param dst dst
     * @param paint paint
     */
    public static void drawBitmapRectSafe(Canvas canvas, Bitmap bitmap, Rect src, Rect dst, Paint paint) {
        // Same pattern for a rect-to-rect draw; a null src draws the whole bitmap into dst.
        try {
            canvas.drawBitmap(bitmap, src, dst, paint);
        } catch (RuntimeException e) {
            ScreenshotLog.error("BitmapHelper",
                    "bitmap:" + (bitmap == null) + ", src:" + (src == null) + ", dst:" + (dst == null));
        }
    }

    /**
     * drawPhoneCaseBitmap
     *
     * @param canvas canvas
     * @param phoneCaseBitmap phoneCaseBitmap
     * @param dst dst
     * @param mNavBarPosition mNavBarPosition
     * @param paint paint
     */
    public static void drawPhoneCaseBitmap(Canvas canvas, Bitmap phoneCaseBitmap, Rect dst,
        int mNavBarPosition, Paint paint) {
        if (!EditorUtils.isBitmapValid(phoneCaseBitmap)) {
            ScreenshotLog.warn("BitmapHelper", "drawPhoneCaseBitmap invalid parameter");
            return;
        }
        // A null paint is replaced with a new one; a paint that is passed in is changed in place,
        // with anti-aliasing and dither turned on.
        if (paint == null) {
            paint = new Paint();
        }
        paint.setAntiAlias(true);
        paint.setDither(true);
        // In the unturned position the case bitmap is stretched to fill dst with no matrix.
        if (mNavBarPosition == ROTATION_NONE) {
            canvas.drawBitmap(phoneCaseBitmap, null, dst, paint);
            return;
        }

        float sx;
        float sy;
        float tx;
        float ty;
        Matrix matrix = new Matrix();
        matrix.reset();

        // For a quarter turn the bitmap's width spans dst's height and its height spans dst's
        // width. For example, a 100x200 case into a 400x200 dst gives sx = 200/100 = 2 and sy =
        // 400/200 = 2.
        sx = (float) dst.height() / phoneCaseBitmap.getWidth();
        sy = (float) dst.width() / phoneCaseBitmap.getHeight();

        // Rotating by -90 about the origin sends the scaled bitmap into negative y, so it is
        // shifted to dst's bottom-left corner. y then runs from top to top+height and x from left
        // to left+width.
        if (mNavBarPosition == 1) { // ROTATION_90
            matrix.postScale(sx, sy);
            matrix.postRotate(-90f);
            tx = dst.left;
            ty = dst.top + dst.height();
        } else if (mNavBarPosition == 3) { // ROTATION_270
            matrix.postScale(sx, sy);
            matrix.postRotate(-270f);
            tx = dst.left + dst.width();
            ty = dst.top;
        } else {
            sx = (float) dst.height() / phoneCaseBitmap.getHeight();
            sy = (float) dst.width() / phoneCaseBitmap.getWidth();
            matrix.postScale(sy, sx);
            matrix.postRotate(-180f);
            tx = dst.left + dst.width();
            ty = dst.top + dst.height();
        }
        // The translation is applied last, so the scale and rotation do not change it.
        matrix.postTranslate(tx, ty);
        canvas.drawBitmap(phoneCaseBitmap, matrix, paint);
    }

    /**
     * drawRoundCornerBitmap
     *
     * @param canvas canvas
     * @param bitmap bitmap
     * @param dst dst
     */
    public static void drawRoundCornerBitmap(Canvas canvas, Bitmap bitmap, Rect dst) {
        if (!EditorUtils.isBitmapValid(bitmap)) {
            ScreenshotLog.warn("BitmapHelper", "bitmap is not avail");
            return;
        }
        // The bitmap is drawn as the fill of a round rect through a CLAMP shader. The shader's
        // local matrix scales the bitmap to dst's size and moves it to dst's top-left, so the
        // shape shows the bitmap fitted into dst.
        Paint tempPaint = new Paint();
        BitmapShader tempShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix tempMatrix = new Matrix();
        tempMatrix.reset();
        float scaleX = (float) dst.width() / bitmap.getWidth();
        float scaleY = (float) dst.height() / bitmap.getHeight();
        tempMatrix.postScale(scaleX, scaleY);
        tempMatrix.postTranslate(dst.left, dst.top);
        tempShader.setLocalMatrix(tempMatrix);
        tempPaint.setShader(tempShader);
        ScreenshotLog.info("BitmapHelper", "drawRoundCornerBitmap sBitmapCorner = " + cornerRadius);
        // Each corner radius is cornerRadius times that axis's scale, so the corners shrink with
        // the bitmap. For example, radius 50 with a 1000-wide bitmap in a 500-wide dst gives a
        // horizontal radius of 25.
        canvas.drawRoundRect(dst.left, dst.top, dst.right, dst.bottom, cornerRadius * scaleX, cornerRadius * scaleY,
            tempPaint);
    }

    /**
     * getImageFileName
     *
     * @param suffix suffix
     * @return getImageFileName
     */
    public static String getImageFileName(String suffix) {
        // The name is "Screenshot_" followed by an eight-digit date, an underscore and a six-digit
        // local time, then "_" and the suffix when it is non-empty. Two calls in the same second
        // without a suffix give the same name.
        long dataTaken = System.currentTimeMillis();
        String imageName = "Screenshot_"
            + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date(dataTaken));
        if (!TextUtils.isEmpty(suffix)) {
            imageName = imageName + "_" + suffix;
        }
        ScreenshotLog.info("BitmapHelper", "getImageFileName: " + ScreenshotLog.describeFileName(imageName));
        return imageName;
    }

    /**
     * Builds pending parameters by reflection for the external images collection, with the given
     * name and MIME type, under Pictures/Screenshots, then asks MediaStore to create the entry.
     * Any reflection failure or non-Uri result gives null.
     */
    private static Uri createPendingUri(Context context, String fileName, String mimeType) {
        Uri uri = null;
        try {
            Class pendingParamsClass = Class.forName("android.provider.MediaStore$PendingParams");
            Class[] constructorParam = {Uri.class, String.class, String.class};
            Object[] params = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileName, mimeType};
            Constructor pendingParamsConstructor = pendingParamsClass.getDeclaredConstructor(constructorParam);
            Object pendingParams = pendingParamsConstructor.newInstance(params);
            Method setPrimaryDirectory = pendingParamsClass.getMethod("setPrimaryDirectory", String.class);
            Method setSecondaryDirectory = pendingParamsClass.getMethod("setSecondaryDirectory", String.class);
            setPrimaryDirectory.invoke(pendingParams, Environment.DIRECTORY_PICTURES);
            setSecondaryDirectory.invoke(pendingParams, "Screenshots");
            Class mediaClass = Class.forName("android.provider.MediaStore");
            Method createPending = mediaClass.getMethod("createPending", Context.class, pendingParamsClass);
            Object objUri = createPending.invoke(null, context, pendingParams);
            if (!(objUri instanceof Uri)) {
                return null;
            }
            uri = (Uri)objUri;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException
            | InstantiationException | IllegalArgumentException e) {
            ScreenshotLog.error("BitmapHelper", " getpendingUri catch " + e.getClass());
        }
        return uri;
    }

    /**
     * saveBitmap
     *
     * @param context context
     * @param bitmap bitmap
     * @param fileName fileName
     * @param mimeType mimeType
     * @param savedCallback savedCallback
     * @return Uri
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String fileName, String mimeType,
        Consumer<Uri> savedCallback) {
        // On Android 11 or above the whole save, including savedCallback, goes to MediaStoreCompat
        // and the input checks below are skipped; the older route does not call savedCallback.
        if (MediaStoreCompat.isAndroid11OrAbove()) {
            Uri uri = MediaStoreCompat.saveImageToGallery(context, bitmap, fileName, mimeType, savedCallback);
            ScreenshotLog.info("BitmapHelper", " saveFileWithPending by R, uri is null:" + (uri == null));
            return uri;
        }
        if (TextUtils.isEmpty(fileName) || context == null || bitmap == null || bitmap.isRecycled()) {
            ScreenshotLog.info("BitmapHelper", " saveFileWithPending input invalid");
            return null;
        }
        ScreenshotLog.info("BitmapHelper", " saveFileWithPending enter. fileName:"
            + ScreenshotLog.describeFileName(fileName));
        // Only an exact "image/png" is saved as PNG; any other value, null included, is saved as
        // JPEG.
        String mediaMimeType = "image/png".equals(mimeType) ? "image/png" : "image/jpeg";
        Bitmap.CompressFormat compressFormat = "image/png".equals(mimeType)
            ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            Uri pendingUri = createPendingUri(context, fileName, mediaMimeType);
            if (pendingUri == null) {
                ScreenshotLog.error("BitmapHelper", "saveFileWithPending failed, unexcepted pendingUri");
                return null;
            }
            // Reflection exceptions thrown by writeBitmapToUri are caught below and turned into a
            // null result.
            return writeBitmapToUri(context, pendingUri, bitmap, compressFormat);
        } catch (ClassNotFoundException | NoSuchMethodException | SecurityException | IllegalAccessException
            | InvocationTargetException e) {
            ScreenshotLog.error("BitmapHelper", " saveFileWithPending reflaction failed. exception:" + e.getClass());
            return null;
        } catch (IllegalArgumentException e) {
            ScreenshotLog.error("BitmapHelper", " saveFileWithPending save file operation failed. exception : "
                + "IllegalArgumentException");
            return null;
        } finally {
            ScreenshotUtils.closeQuietly(null, "BitmapHelper.saveFileWithPending");
        }
    }

    /**
     * drawBitmapRectFSafe: as drawBitmapRectSafe, into a float rect.
     *
     * @param canvas canvas
     * @param bitmap bitmap
     * @param src src
     * @param dst dst
     * @param paint paint
     */
    public static void drawBitmapRectFSafe(Canvas canvas, Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        try {
            canvas.drawBitmap(bitmap, src, dst, paint);
        } catch (RuntimeException e) {
            ScreenshotLog.error("BitmapHelper",
                    "bitmap:" + (bitmap == null) + ", src:" + (src == null) + ", dst:" + (dst == null));
        }
    }
}
