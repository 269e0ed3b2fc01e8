/*
 * Holds static state for one screenshot session, shared between activities: capture time, file
 * name, real screen size, scroll positions, the captured bitmap and its Uri. initialize starts a
 * session by stamping the time, reading the display size and building the file name, so a suffix
 * must be set before that call to appear in the name. The bitmap setter recycles the bitmap it
 * replaces.
 */
package com.huawei.smartshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.HwMultiScreenShot.ExternalStorageFileCompat;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * share model between activities.
 */
public class SmartShotModel {
    //screen capture time
    private static long captureTime;

    //screen capture picture vertical scroll length
    private static int scrollY;

    //screen capture picture horizontal scroll length
    private static int scrollX;

    //screen capture picture max vertical scroll length
    private static int maxScroll;

    //screen capture picture file name
    private static String screenshotFileName;

    //screen capture file name suffix
    private static String fileNameSuffix;

    //screen width of current device
    private static int screenWidth;

    //screen height of current device
    private static int screenHeight;

    /**
     * Replacing it through setScreenshotBitmap recycles the previous one.
     */
    private static Bitmap screenshotBitmap;
    private static Uri imageUri;

    /**
     * Resolved once when the class loads, from the external storage root plus the Screenshots
     * folder.
     */
    public static final String screenshotDir =
        ExternalStorageFileCompat.createFile(Environment.getExternalStorageDirectory().getPath()) +
            "/Pictures/Screenshots";

    /**
     * init session info.
     */
    public static void initialize(Activity activity) {
        screenshotBitmap = null;
        // The file name below comes from this same timestamp, so the two always match.
        captureTime = System.currentTimeMillis();

        Point point = new Point();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealSize gives the full display size, including the areas that system bars cover.
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = point.x;
        screenHeight = point.y;
        ScreenshotLog.info("SmartShotModel", LogBuilder.startMessage("initialize screen width:").append(
            screenWidth).append(" height:").append(screenHeight).toString());
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
        String dateString = simpleDateFormat.format(new Date(captureTime));
        // The suffix is added only when it is non-empty and brand customization is off. Example:
        // suffix "abc" gives Screenshot_yyyyMMdd_HHmmss_abc.png, otherwise the name is
        // Screenshot_yyyyMMdd_HHmmss.png.
        if (!TextUtils.isEmpty(fileNameSuffix) && !SmartShotCompat.isUseBrandCust()) {
            dateString = dateString + "_" + fileNameSuffix;
        }
        screenshotFileName = String.format(Locale.ENGLISH, "Screenshot_%s.png", dateString);
        // Scroll offsets restart at 0 for each session; maxScroll keeps whatever value was set
        // before.
        scrollX = 0;
        scrollY = 0;
    }

    public static int getScrollY() {
        return scrollY;
    }

    public static int getScrollX() {
        return scrollX;
    }

    public static String getScreenshotFileName() {
        return screenshotFileName;
    }

    public static int getMaxScroll() {
        return maxScroll;
    }

    public static Bitmap getScreenshotBitmap() {
        return screenshotBitmap;
    }

    public static long getCaptureTime() {
        return captureTime;
    }

    public static Uri getImageUri() {
        return imageUri;
    }

    public static void setScrollY(int value) {
        scrollY = value;
    }

    public static void setScrollX(int value) {
        scrollX = value;
    }

    public static void setMaxScroll(int value) {
        maxScroll = value;
    }

    /**
     * Read only by initialize, so it must be set before that call.
     */
    public static void setFileNameSuffix(String suffix) {
        fileNameSuffix = suffix;
    }

    /**
     * set Screenshot Bitmap.
     *
     * @param bitmap - bitmap set
     */
    public static void setScreenshotBitmap(Bitmap bitmap) {
        // The previous bitmap is recycled before it is replaced, so no caller may keep drawing
        // with it afterwards.
        if (screenshotBitmap != null) {
            screenshotBitmap.recycle();
        }
        screenshotBitmap = bitmap;
    }

    public static void setImageUri(Uri uri) {
        imageUri = uri;
    }

    /**
     * In the touch handling, FREE selects freehand path drawing; the other modes edit a rectangle.
     */
    public enum CropMode {
        FREE,
        REGULAR,
        CIRCLE,
        CORDIFORM
    }

    // Open CropActivity instances; the shared screenshot bitmap is freed when it returns to 0.
    private static int instanceCount;

    public static int getInstanceCount() {
        return instanceCount;
    }

    public static void setInstanceCount(int count) {
        instanceCount = count;
    }
}
