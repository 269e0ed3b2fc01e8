/*
 * Merges two column bitmaps side by side into one ARGB bitmap, and tests whether a bitmap is
 * dominated by two colours. Both colour scans copy the raw pixel bytes out, walk them four bytes
 * per pixel and count runs of equal neighbouring pixels into a map keyed by the colour's decimal
 * string. mergeColumn paints the gap below the shorter column with the dominant colour of that
 * column's lower half, and keeps an optional bottom tail strip pinned to the merged bottom. No
 * state is kept between calls.
 */
package app.color.fill;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.huawei.HwMultiScreenShot.BitmapHelper;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class ColorFillUtils {
    /**
     * Equals 0xFF000000, which keeps only the top byte, where argbAt shifts the alpha byte.
     */
    private static final int BITS_COLOR_ADDITION = -16777216;
    private static final String TAG = "ColorFillUtils";

    // Pixel bytes are stored as R, G, B, A; the result is an ARGB colour.
    private static int argbAt(byte[] pixels, int index) {
        // Converts a pixel index to its byte offset at four bytes per pixel, matching the length /
        // 4 pixel count used by the callers.
        index *= 4;
        // Each byte is sign-extended when shifted, so each mask keeps only its own eight bits; for
        // example, bytes 0x10, 0x20, 0x30 and 0xFF give 0xFF102030.
        return ((((pixels[index + 0] << 16) & 16711680) | 0) | ((pixels[index + 1] << 8) & 65280) | ((pixels[index + 2] << 0) & 255)) | ((pixels[index + 3] << 24) & BITS_COLOR_ADDITION);
    }

    // Returns the colour that covers the most pixels, or -1 if none was counted.
    private static int dominantColor(Bitmap bitmap) {
        // Counts are keyed by the colour as a decimal string and summed across every run of that
        // colour, not just the longest run.
        Map<String, Integer> colors = new HashMap<>();
        int length = bitmap.getByteCount();
        int pixelCount = length / 4;
        // A heap ByteBuffer is backed by an array, so array() below returns the bytes that
        // copyPixelsToBuffer wrote.
        ByteBuffer buffer = ByteBuffer.allocate(length);
        bitmap.copyPixelsToBuffer(buffer);
        byte[] pixels = buffer.array();
        int prevColor = argbAt(pixels, 0);
        int runLength = 1;
        int curColor;
        // A run is added to the map only when the colour changes; for pixels A A B A the loop
        // stores A=2 and B=1, and the flush below adds the last A to give A=3.
        for (int i = 1; i < pixelCount; i++) {
            curColor = argbAt(pixels, i);
            if (prevColor == curColor) {
                runLength++;
            } else {
                colors.put(String.valueOf(prevColor), colors.getOrDefault(String.valueOf(prevColor), 0) + runLength);
                prevColor = curColor;
                runLength = 1;
            }
        }
        // With a single pixel the loop never runs and this flush is skipped, so the map stays
        // empty and the result is -1.
        if (pixelCount > 1) {
            colors.put(String.valueOf(prevColor), colors.getOrDefault(String.valueOf(prevColor), 0) + runLength);
        }
        prevColor = -1;
        int maxCount = -1;
        for (Entry<String, Integer> entry : colors.entrySet()) {
            // Strict greater-than keeps the first of tied counts in HashMap iteration order, which
            // does not follow pixel order.
            if (entry.getValue() > maxCount) {
                maxCount = entry.getValue();
                try {
                    // Keys come from String.valueOf(int), so parsing gives back the same int,
                    // negative ARGB values included.
                    prevColor = Integer.parseInt(entry.getKey());
                } catch (NumberFormatException e) {
                    ScreenshotLog.error(TAG, "getMaxColor NumberFormatException");
                }
            }
        }
        return prevColor;
    }

    // True when the two most frequent RGB colours make up more than 60% of the counted pixels.
    public static boolean isMostlyOneColor(Bitmap bitmap) {
        // A recycled bitmap has no readable pixels, so this check comes before any copy.
        if (bitmap.isRecycled()) {
            return false;
        }
        Map<String, Integer> colors = new HashMap<>();
        int length = bitmap.getByteCount();
        int pixelCount = length / 4;
        ByteBuffer buffer = ByteBuffer.allocate(length);
        bitmap.copyPixelsToBuffer(buffer);
        byte[] pixels = buffer.array();
        // rgbAt drops the alpha byte, so pixels that differ only in alpha fall into the same
        // colour.
        int prevColor = rgbAt(pixels, 0);
        int count = 1;
        for (int i = 1; i < pixelCount; i++) {
            int curColor = rgbAt(pixels, i);
            if (prevColor == curColor) {
                count++;
            } else {
                colors.put(String.valueOf(prevColor), colors.getOrDefault(String.valueOf(prevColor), 0) + count);
                count = 1;
                prevColor = curColor;
            }
        }
        // Unlike in dominantColor, this final flush is unconditional, so even a one-pixel bitmap
        // counts its colour.
        colors.put(String.valueOf(prevColor), colors.getOrDefault(String.valueOf(prevColor), 0) + count);
        ArrayList<Entry<String, Integer>> list = new ArrayList<>(colors.entrySet());
        // The comparator sorts by count in ascending order, so the two largest counts end up in
        // the last two places.
        Collections.sort(list, new EntryValueComparator());
        // Fewer than two counted colours gives false. A bitmap of a single colour counts only
        // that one colour and ends here.
        if (list.size() <= 1) {
            return false;
        }
        int total = 0;
        for (Entry<String, Integer> entry : list) {
            total += entry.getValue();
        }
        int largest = list.get(list.size() - 1).getValue();
        // Counts 20, 30 and 50 give (50 + 30) / 100 = 0.8, so the result is true; counts 20, 20,
        // 20 and 40 give exactly 0.6, which is not above 0.6, so the result is false.
        return (list.get(list.size() - 2).getValue() + largest) * 1.0f / total > 0.6;
    }

    private static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Places column1 on the left and column2 on the right; the result is as wide as both and as
     * tall as the taller one. Only the shorter column's tail height is used, and only when it lies
     * strictly between 0 and that column's height.
     */
    public static Bitmap mergeColumn(Bitmap column1Bitmap, Bitmap column2Bitmap, Bitmap scrollBarBitmap, int column1TailHeight, int column2TailHeight) {
        if (!isValid(column1Bitmap) && !isValid(column2Bitmap)) {
            return null;
        }
        // With only column2 usable, it is copied into a new bitmap and the scroll bar is drawn at
        // x 0, not right-aligned as in the two-column branches.
        if (!isValid(column1Bitmap)) {
            Bitmap mergedBitmap = Bitmap.createBitmap(column2Bitmap.getWidth(), column2Bitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(mergedBitmap);
            BitmapHelper.drawBitmapSafely(canvas, column2Bitmap, 0.0f, 0.0f, null);
            if (isValid(scrollBarBitmap)) {
                BitmapHelper.drawBitmapSafely(canvas, scrollBarBitmap, 0.0f, 0.0f, null);
            }
            return mergedBitmap;
        } else if (!isValid(column2Bitmap)) {
            // With only column1 usable, that same instance is returned unchanged and no scroll bar
            // is drawn.
            return column1Bitmap;
        } else {
            int column1Width;
            int column1Height = column1Bitmap.getHeight();
            column1Width = column1Bitmap.getWidth();
            int column2Height = column2Bitmap.getHeight();
            int column2Width = column2Bitmap.getWidth();
            ScreenshotLog.info(TAG, "mergeColumnBitmap leftHeight:" + column1Height + " leftWidth:" + column1Width + " rightHeight:" + column2Height + " rightWidth:" + column2Width + " leftTailHeight:" + column1TailHeight + " rightTailHeight:" + column2TailHeight);
            Bitmap bitmap;
            Rect rect;
            Rect rect2;
            if (column1Height > column2Height) {
                column1Height = column1Bitmap.getHeight();
                column1Width = column1Bitmap.getWidth();
                column2Height = column2Bitmap.getHeight();
                column2Width = column2Bitmap.getWidth();
                bitmap = Bitmap.createBitmap(column1Width + column2Width, column1Height, Config.ARGB_8888);
                Canvas canvas2 = new Canvas(bitmap);
                BitmapHelper.drawBitmapSafely(canvas2, column1Bitmap, 0.0f, 0.0f, null);
                // The fill colour comes from column2's lower half, starting at row height / 2 and
                // height / 2 rows tall; a column of 601 rows yields rows 300 to 599.
                Bitmap maxColorBmp = Bitmap.createBitmap(column2Bitmap, 0, column2Height / 2, column2Width, column2Height / 2);
                Paint p = new Paint();
                p.setColor(dominantColor(maxColorBmp));
                // A tail that is zero, negative or at least the full column height means no split,
                // so the whole column is drawn at the top.
                if (column2TailHeight <= 0 || column2TailHeight >= column2Height) {
                    BitmapHelper.drawBitmapSafely(canvas2, column2Bitmap, (float) column1Width, 0.0f, null);
                    // The fill covers the right column from column2's bottom to the canvas bottom;
                    // heights of 1000 and 600 fill rows 600 to 999.
                    rect = new Rect(column1Width, column2Height, bitmap.getWidth(), column1Height);
                    canvas2.drawRect(rect, p);
                } else {
                    Bitmap column2UntailBitmap = Bitmap.createBitmap(column2Bitmap, 0, 0, column2Width, column2Height - column2TailHeight);
                    Bitmap column2TailBitmap = Bitmap.createBitmap(column2Bitmap, 0, column2Height - column2TailHeight, column2Width, column2TailHeight);
                    BitmapHelper.drawBitmapSafely(canvas2, column2UntailBitmap, (float) column1Width, 0.0f, null);
                    // With heights of 1000 and 600 and a tail of 100, rows 0 to 499 of column2 go
                    // at the top, the fill covers rows 500 to 899, and the tail starts at row 900,
                    // so it ends at the canvas bottom.
                    rect = new Rect(column1Width, column2UntailBitmap.getHeight(), bitmap.getWidth(), column1Height - column2TailHeight);
                    canvas2.drawRect(rect, p);
                    BitmapHelper.drawBitmapSafely(canvas2, column2TailBitmap, (float) column1Width, (float) (column1Height - column2TailHeight), null);
                }
                if (isValid(scrollBarBitmap)) {
                    // The scroll bar is right-aligned and drawn last, so it lies over column2 and
                    // any fill.
                    BitmapHelper.drawBitmapSafely(canvas2, scrollBarBitmap, (float) (bitmap.getWidth() - scrollBarBitmap.getWidth()), 0.0f, null);
                }
            } else if (column1Height < column2Height) {
                column1Height = column1Bitmap.getHeight();
                column1Width = column1Bitmap.getWidth();
                column2Height = column2Bitmap.getHeight();
                bitmap = Bitmap.createBitmap(column1Width + column2Bitmap.getWidth(), column2Height, Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                BitmapHelper.drawBitmapSafely(canvas, column2Bitmap, (float) column1Width, 0.0f, null);
                if (isValid(scrollBarBitmap)) {
                    BitmapHelper.drawBitmapSafely(canvas, scrollBarBitmap, (float) (bitmap.getWidth() - scrollBarBitmap.getWidth()), 0.0f, null);
                }
                Bitmap maxColorBmp2 = Bitmap.createBitmap(column1Bitmap, 0, column1Height / 2, column1Width, column1Height / 2);
                Paint p2 = new Paint();
                p2.setColor(dominantColor(maxColorBmp2));
                if (column1TailHeight <= 0 || column1TailHeight >= column1Height) {
                    BitmapHelper.drawBitmapSafely(canvas, column1Bitmap, 0.0f, 0.0f, null);
                    rect2 = new Rect(0, column1Height, column1Width, bitmap.getHeight());
                    canvas.drawRect(rect2, p2);
                } else {
                    Bitmap column1UntailBitmap = Bitmap.createBitmap(column1Bitmap, 0, 0, column1Width, column1Height - column1TailHeight);
                    Bitmap column1TailBitmap = Bitmap.createBitmap(column1Bitmap, 0, column1Height - column1TailHeight, column1Width, column1TailHeight);
                    BitmapHelper.drawBitmapSafely(canvas, column1UntailBitmap, 0.0f, 0.0f, null);
                    // Column1's body sits at the top, the fill runs from the body's end to
                    // column2Height minus the tail, and the tail ends at the canvas bottom.
                    rect2 = new Rect(0, column1UntailBitmap.getHeight(), column1Width, column2Height - column1TailHeight);
                    canvas.drawRect(rect2, p2);
                    BitmapHelper.drawBitmapSafely(canvas, column1TailBitmap, 0.0f, (float) (column2Height - column1TailHeight), null);
                }
            } else {
                bitmap = Bitmap.createBitmap(column1Width + column2Width, column1Height, Config.ARGB_8888);
                Canvas canvas3 = new Canvas(bitmap);
                BitmapHelper.drawBitmapSafely(canvas3, column1Bitmap, 0.0f, 0.0f, null);
                BitmapHelper.drawBitmapSafely(canvas3, column2Bitmap, (float) column1Width, 0.0f, null);
                if (isValid(scrollBarBitmap)) {
                    BitmapHelper.drawBitmapSafely(canvas3, scrollBarBitmap, (float) (bitmap.getWidth() - scrollBarBitmap.getWidth()), 0.0f, null);
                }
            }
            return bitmap;
        }
    }

    // Pixel bytes are stored as R, G, B, A; the result is the RGB part only.
    private static int rgbAt(byte[] pixels, int index) {
        index *= 4;
        // Without the alpha byte the result lies between 0 and 0xFFFFFF, so it is never negative.
        return ((((pixels[index + 0] << 16) & 16711680) | 0) | ((pixels[index + 1] << 8) & 65280)) | ((pixels[index + 2] << 0) & 255);
    }
}
