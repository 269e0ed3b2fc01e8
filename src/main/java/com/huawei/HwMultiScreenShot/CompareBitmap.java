package com.huawei.HwMultiScreenShot;

import android.graphics.Bitmap;

import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * Bitmap compare for scroll shot feature
 */
public class CompareBitmap {

    /**
     * Compare two bitmaps for scroll shot feature
     *
     * @param image1 Indicates bitmap of first image
     * @param image2 Indicates bitmap of next image
     * @param index  Indicates the value passed to the native compare
     * @return the native compare result, or null if a bitmap is too small.
     */
    public static int[] compareBitmaps(Bitmap image1, Bitmap image2, int index) {
        int imageHeight1 = image1.getHeight();
        int imageHeight2 = image2.getHeight();
        // Both heights must exceed 100 pixels; a height of exactly 100 already returns null.
        // Widths are not checked.
        if (imageHeight1 > 100 && imageHeight2 > 100) {
            return captureProcess(image1, image2, index);
        } else {
            ScreenshotLog.warnFormat("CompareBitmap",
                    "CompareBitmap error bitmap1 height:", imageHeight1
                            , ", bitmap2 height:", imageHeight2);
        }
        return null;
    }

    /**
     * Native method: its library must be loaded before the first call, or an UnsatisfiedLinkError
     * is thrown.
     */
    private static native int[] captureProcess(Bitmap curImage, Bitmap nextImage, int startIndex);
}
