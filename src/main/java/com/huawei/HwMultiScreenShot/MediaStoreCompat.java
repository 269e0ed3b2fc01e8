/*
 * Writes a bitmap into the shared image collection through the media store's pending-item flow:
 * insert a hidden row, stream the compressed image into it, then clear the pending flag.
 * saveImageToGallery returns the published uri, or null at whichever step fails first. It hands
 * the uri to the optional action only after publishing. isAndroid11OrAbove is a separate API-level
 * test for callers.
 */
package com.huawei.HwMultiScreenShot;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.huawei.screenshot.utils.ScreenshotLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.function.Consumer;

public final class MediaStoreCompat {
    /**
     * True on API level 30 and later.
     */
    public static boolean isAndroid11OrAbove() {
        return Build.VERSION.SDK_INT >= 30;
    }

    /**
     * title becomes the display name and type the MIME type; only "image/png" selects PNG, and any
     * other type is written as JPEG. If compression fails or the bitmap is recycled, the method
     * stops before publishing and the inserted row stays pending.
     */
    public static Uri saveImageToGallery(Context context, Bitmap bitmap, String title, String type, Consumer<Uri> action) {
        if (context == null || bitmap == null) {
            ScreenshotLog.info("MediaStoreCompat", " saveFileWithPending context or bitmap is null");
            return null;
        }
        // Media store date columns hold seconds, hence the division of milliseconds by 1000.
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        ContentValues values = new ContentValues();
        values.put("_display_name", title);
        values.put("mime_type", type);
        values.put("date_added", Long.valueOf(currentTimeSeconds));
        values.put("date_modified", Long.valueOf(currentTimeSeconds));
        values.put("is_pending", 1);
        // Expiry is one day ahead, in seconds: with now at 5,000 ms the stored value is (5,000 +
        // 86,400,000) / 1000 = 86,405.
        long expires = System.currentTimeMillis() + 86400000;
        values.put("date_expires", Long.valueOf(expires / 1000));
        values.put("relative_path", Environment.DIRECTORY_PICTURES + "/Screenshots");
        Uri pendingUri = null;
        String fatalLog = "getPendingUri error";
        try {
            pendingUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (SecurityException e) {
            fatalLog = "getPendingUri Security";
            ScreenshotLog.error("MediaStoreCompat", fatalLog);
        } catch (Exception e2) {
            ScreenshotLog.error("MediaStoreCompat", fatalLog);
        }
        // An insert that throws and one that returns null both end the save here with null.
        if (pendingUri == null) {
            return null;
        }
        String fatalLog2 = " saveFileWithPending IOException";
        boolean isSaveRet;
        try {
            OutputStream outputStream = context.getContentResolver().openOutputStream(pendingUri);
            try {
                Bitmap.CompressFormat format = "image/png".equals(type) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                // Quality 100 is passed for either format; a recycled bitmap is not compressed and
                // counts as a failed save.
                isSaveRet = !bitmap.isRecycled() && bitmap.compress(format, 100, outputStream);
            } catch (Throwable th) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                // Closing before rethrowing keeps the stream from leaking; only IOException is
                // caught below, so other throwables reach the caller.
                throw th;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e6) {
            ScreenshotLog.error("MediaStoreCompat", fatalLog2);
            return null;
        }
        ScreenshotLog.info("MediaStoreCompat", " saveFileWithPending isSaveRet:" + isSaveRet + ", uri=" + ScreenshotLog.describeUri(pendingUri));
        if (!isSaveRet) {
            return null;
        }
        // Clears the pending flag and expiry so the image becomes visible
        String publishFatalLog = "publish Security";
        try {
            ContentValues valuesUpdate = new ContentValues();
            valuesUpdate.put("is_pending", 0);
            valuesUpdate.putNull("date_expires");
            context.getContentResolver().update(pendingUri, valuesUpdate, null, null);
        } catch (IllegalArgumentException e3) {
            publishFatalLog = "SaveImageInBackgroundTask publish IllegalArgumentException";
            ScreenshotLog.error("MediaStoreCompat", publishFatalLog);
            return null;
        } catch (SecurityException e4) {
            ScreenshotLog.error("MediaStoreCompat", publishFatalLog);
            return null;
        } catch (Exception e5) {
            ScreenshotLog.error("MediaStoreCompat", "SaveImageInBackgroundTask publish Exception " + e5.getClass());
            return null;
        }
        // The action runs and the uri is returned only once publishing succeeded.
        if (action != null) {
            action.accept(pendingUri);
        }
        return pendingUri;
    }
}
