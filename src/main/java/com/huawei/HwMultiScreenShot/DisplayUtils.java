/*
 * Static queries about the device display. Curved-side and notch flags are read once from system
 * properties at class load, and fold state and mode come from HwFoldScreenManagerEx. Orientation,
 * layout direction and real size come from the application context, and bar heights and cutout
 * presence from framework resources. Context-based methods return false, 0 or an empty Rect when
 * no context is available. displayMode is plain static state that callers set and read without
 * synchronization.
 */
package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.view.ExtDisplaySizeUtilEx;
import com.huawei.screenshot.ScreenshotApplication;
import com.huawei.screenshot.utils.ScreenshotLog;

public class DisplayUtils {
    private static final String TAG = "DisplayUtils";

    /**
     * True when the property holds any non-empty value, and fixed for the life of the process.
     */
    public static final boolean curvedSide = !SystemPropertiesEx.get("ro.config.hw_curved_side_disp", "").isEmpty();
    public static final boolean foldable = HwFoldScreenManagerEx.isFoldable();
    private static final String notchSize = SystemPropertiesEx.get("ro.config.hw_notch_size", "");
    private static int displayMode = 0;

    /**
     * A non-foldable device is never reported as folded, whatever state value the manager returns.
     */
    public static boolean isFoldableAndFolded() {
        return foldable && HwFoldScreenManagerEx.getFoldableState() == 1;
    }

    public static boolean isFlatDisplayMode() {
        return HwFoldScreenManagerEx.getDisplayMode() == 7;
    }

    public static boolean isLandscape() {
        Context context = ScreenshotApplication.getAppContext();
        if (context == null) {
            return false;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        DisplayMetrics outDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outDisplayMetrics);
        // Landscape means strictly wider than tall, so a square display counts as portrait.
        return outDisplayMetrics.widthPixels > outDisplayMetrics.heightPixels;
    }

    public static boolean hasNotch() {
        return !TextUtils.isEmpty(notchSize);
    }

    public static boolean isRtl() {
        Context context = ScreenshotApplication.getAppContext();
        if (context == null) {
            return false;
        }
        // 1 is the RTL layout direction value.
        return context.getResources().getConfiguration().getLayoutDirection() == 1;
    }

    public static Rect getRealScreenRect() {
        Context context = ScreenshotApplication.getAppContext();
        if (context == null) {
            return new Rect();
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return new Rect();
        }
        // getRealMetrics includes system decorations such as bars, so this is the full panel size
        // with origin (0, 0).
        windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        return new Rect(0, 0, outMetrics.widthPixels, outMetrics.heightPixels);
    }

    public static int getDisplayMode() {
        return displayMode;
    }

    public static void setDisplayMode(int dispMode) {
        displayMode = dispMode;
    }

    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        // Looks the dimen up by name in the framework package; an identifier of 0 means it does
        // not exist, and the height is then 0.
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * True only when the framework's built-in cutout spec string exists and is non-empty. A
     * missing identifier gives false, and any exception is logged and also gives false.
     */
    public static boolean hasDisplayCutout(Context context) {
        String errorMessage;
        if (context == null) {
            ScreenshotLog.error(TAG, "isDiggingScreen, context is null");
            return false;
        }
        try {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (resourceId > 0) {
                spec = res.getString(resourceId);
            }
            return !TextUtils.isEmpty(spec);
        } catch (Resources.NotFoundException e) {
            errorMessage = "isDiggingScreen, res.getString catch NotFoundException";
            ScreenshotLog.error(TAG, errorMessage);
            return false;
        } catch (NumberFormatException e2) {
            errorMessage = "isDiggingScreen, get system display catch number format exception!";
            ScreenshotLog.error(TAG, errorMessage);
            return false;
        } catch (Exception e3) {
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("isDiggingScreen, get system display cutout catch ");
            logBuilder.append(e3.getClass().getSimpleName());
            errorMessage = logBuilder.toString();
            ScreenshotLog.error(TAG, errorMessage);
            return false;
        }
    }

    /**
     * Only when the comma-separated property has exactly 9 fields is the ninth parsed and
     * integer-divided by 100. A quotient of 3, as in 350 / 100 = 3, marks a fold device. A
     * non-numeric field is logged and gives false.
     */
    public static boolean isFoldDevice() {
        String[] disp = SystemPropertiesEx.get("ro.config.hw_fold_disp").split(",");
        boolean bool_ret = false;
        long show_mode = 0;
        try {
            if (disp.length == 9) {
                show_mode = (long) (Integer.parseInt(disp[8]) / 100);
            }
            if (3 == show_mode) {
                bool_ret = true;
            }
            return bool_ret;
        } catch (NumberFormatException e) {
            ScreenshotLog.error(TAG, "isFoldDevice2, NumberFormatException");
            return false;
        }
    }

    /**
     * On curved-side devices with non-null arguments, this sets left and right padding to the
     * display safe insets and top and bottom padding to 0.
     */
    public static void applyDisplaySafeInsets(Context context, View view) {
        if (context != null && view != null && curvedSide) {
            Rect displaySafeInsets = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
            view.setPadding(displaySafeInsets.left, 0, displaySafeInsets.right, 0);
        }
    }
}
