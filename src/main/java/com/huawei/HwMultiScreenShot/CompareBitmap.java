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
     * @param index  Indicates the compare sensitivity
     * @return the compare result (see captureProcess), or null if a bitmap is too small.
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
     * Finds the heights h for which the bottom h rows of curImage show the same content as the top
     * h rows of nextImage, that is how far the two shots overlap. Pixels are compared every
     * SAMPLE_STEP columns; two pixels match when no colour channel differs by more than
     * startIndex / 3 (the sensitivity: 15 allows 5 levels, 150 allows 50), and a row matches when
     * at most 1 of 50 of its sampled pixels do not. Returns the matching heights in ascending
     * order, ended by a 0 (an array holding only 0 when none match).
     */
    private static int[] captureProcess(Bitmap curImage, Bitmap nextImage, int startIndex) {
        int width = Math.min(curImage.getWidth(), nextImage.getWidth());
        int height1 = curImage.getHeight();
        int height2 = nextImage.getHeight();
        int maxOverlap = Math.min(height1, height2);
        int[] rows1 = sampleRows(curImage, width);
        int[] rows2 = sampleRows(nextImage, width);
        int samples = rows1.length / height1;
        int tolerance = Math.max(0, startIndex / 3);
        int allowedMisses = samples / 50;
        int[] found = new int[maxOverlap + 1];
        int count = 0;
        for (int overlap = 1; overlap <= maxOverlap; overlap++) {
            boolean matches = true;
            for (int row = 0; row < overlap && matches; row++) {
                matches = rowsMatch(rows1, (height1 - overlap + row) * samples, rows2, row * samples, samples,
                        tolerance, allowedMisses);
            }
            if (matches) {
                found[count++] = overlap;
            }
        }
        int[] result = new int[count + 1];
        System.arraycopy(found, 0, result, 0, count);
        return result;
    }

    private static final int SAMPLE_STEP = 4;

    private static int[] sampleRows(Bitmap image, int width) {
        int samples = (width + SAMPLE_STEP - 1) / SAMPLE_STEP;
        int height = image.getHeight();
        int[] row = new int[width];
        int[] sampled = new int[samples * height];
        for (int y = 0; y < height; y++) {
            image.getPixels(row, 0, width, 0, y, width, 1);
            for (int i = 0; i < samples; i++) {
                sampled[y * samples + i] = row[i * SAMPLE_STEP];
            }
        }
        return sampled;
    }

    private static boolean rowsMatch(int[] rows1, int start1, int[] rows2, int start2, int samples, int tolerance,
            int allowedMisses) {
        int misses = 0;
        for (int i = 0; i < samples; i++) {
            int pixel1 = rows1[start1 + i];
            int pixel2 = rows2[start2 + i];
            if (pixel1 == pixel2) {
                continue;
            }
            if (Math.abs(((pixel1 >> 16) & 0xFF) - ((pixel2 >> 16) & 0xFF)) > tolerance
                    || Math.abs(((pixel1 >> 8) & 0xFF) - ((pixel2 >> 8) & 0xFF)) > tolerance
                    || Math.abs((pixel1 & 0xFF) - (pixel2 & 0xFF)) > tolerance) {
                misses++;
                if (misses > allowedMisses) {
                    return false;
                }
            }
        }
        return true;
    }
}
