/*
 * Display and system-UI queries for the screenshot code: bar and notch sizes, screen size,
 * rotation, safe insets, layout direction, and whether the control center or notification panel is
 * open. Two pieces of state are kept: initDisplayMetrics caches the default display and its real
 * metrics for the getCached* and rotation methods, and getNotchHeight caches the parsed notch
 * height. The non-cached size methods query WindowManager on every call, and panel states come
 * from a content provider call that falls back to false on failure.
 */
package com.android.systemui.screenshot.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.view.ExtDisplaySizeUtilEx;
import com.huawei.screenshot.ScreenshotApplication;

import java.util.Locale;

public class DisplayUtils {
    /**
     * Density from the persist.sys.dpi property, defaulting to the stable device density when the
     * property is unset.
     */
    public static final int dpi =
        SystemPropertiesEx.getInt("persist.sys.dpi", DisplayMetrics.DENSITY_DEVICE_STABLE);

    /**
     * Comma-separated notch configuration, read once at class load; an empty value means there is
     * no notch.
     */
    private static final String notchSizeConfig = SystemPropertiesEx.get("ro.config.hw_notch_size",
        "");

    private static final Uri remoteUri = Uri.parse("content://com.android.systemui.remote");

    /**
     * Set only by initDisplayMetrics; until then getDisplayRotation returns 0.
     */
    private static Display defaultDisplay;

    /**
     * 0 doubles as "not parsed yet", so a configured height of 0 is parsed again on each call.
     */
    private static int notchHeight = 0;

    /**
     * Filled in place by initDisplayMetrics; before that, the cached width and height read 0.
     */
    private static final DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * get navigation bar height
     *
     * @param context param
     * @return height
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            ScreenshotLog.error("DisplayUtils", "getNavigationBarHeight: context == null !!!");
            return 0;
        }
        Resources res = context.getResources();
        // Reads the framework's dimension by name; an id of 0 means the dimension does not exist,
        // and the height is then 0.
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return res.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * get notch height
     *
     * @return height
     */
    public static int getNotchHeight() {
        if (hasNotch() && notchHeight == 0) {
            try {
                // The config needs at least four fields and the second one is the height, e.g.
                // "100,80,0,0" yields 80; a parse failure returns 0 without caching.
                String[] notchSize = notchSizeConfig.split(",");
                if (notchSize.length < 4) {
                    ScreenshotLog.error("DisplayUtils", "hw_notch_size conifg error");
                    return 0;
                }
                notchHeight = Integer.parseInt(notchSize[1]);
                ScreenshotLog.info("DisplayUtils", "hw_notch_size height is : " + notchHeight);
                return notchHeight;
            } catch (NumberFormatException except) {
                ScreenshotLog.error("DisplayUtils", "hw_notch_size conifg NumberFormatException");
            } catch (Exception e) {
                ScreenshotLog.error("DisplayUtils",
                    LogBuilder.appendAndBuild(e, LogBuilder.newBuilder("hw_notch_size conifg Exception ")));
            }
            return 0;
        }
        // Without a notch this returns the field's value, which stays 0 because parsing only
        // happens when a notch exists.
        return notchHeight;
    }

    /**
     * get display Rotation
     *
     * @return display Rotation
     */
    public static int getDisplayRotation() {
        if (defaultDisplay == null) {
            return 0;
        }
        return defaultDisplay.getRotation();
    }

    /**
     * get safe inset side
     *
     * @return side
     */
    public static int getSafeInsetSide() {
        // Only curved-side devices have a side inset; in right-to-left layouts the right inset is
        // used, otherwise the left.
        if (!ScreenshotUtil.hasCurvedSide) {
            return 0;
        }
        Rect displaySafeInsets = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
        return isLayoutRtl() ? displaySafeInsets.right : displaySafeInsets.left;
    }

    /**
     * Returns 0 until initDisplayMetrics has run, and keeps the size from that call until it runs
     * again.
     */
    public static int getCachedScreenHeight() {
        return displayMetrics.heightPixels;
    }

    /**
     * get screen height
     *
     * @param context param
     * @return height
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            ScreenshotLog.warn("DisplayUtils", "getScreenHeight fail, context is null");
            return 0;
        }
        DisplayMetrics displayMetric = new DisplayMetrics();
        WindowManager manager = context.getSystemService(WindowManager.class);
        if (manager != null) {
            // getRealMetrics reports the full display size, including system decorations, for the
            // current rotation, and a fresh query is made on every call.
            manager.getDefaultDisplay().getRealMetrics(displayMetric);
            return displayMetric.heightPixels;
        }
        ScreenshotLog.warn("DisplayUtils", "get WindowManager fail");
        return 0;
    }

    public static int getCachedScreenWidth() {
        return displayMetrics.widthPixels;
    }

    /**
     * get screen width
     *
     * @param context param
     * @return width
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            ScreenshotLog.warn("DisplayUtils", "getScreenWidth fail, context is null");
            return 0;
        }
        DisplayMetrics displayMetric = new DisplayMetrics();
        WindowManager manager = context.getSystemService(WindowManager.class);
        if (manager != null) {
            manager.getDefaultDisplay().getRealMetrics(displayMetric);
            // Same query as getScreenHeight, returning the width in pixels instead.
            return displayMetric.widthPixels;
        }
        ScreenshotLog.warn("DisplayUtils", "get WindowManager fail");
        return 0;
    }

    /**
     * get status bar height
     *
     * @param context param
     * @return height
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null || context.getResources() == null) {
            ScreenshotLog.error("DisplayUtils", "getStatusBarHeight: context == null !!!");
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
     * has navigation bar
     *
     * @param context param
     * @return true when has navigation bar
     */
    public static boolean hasNavigationBar(Context context) {
        if (context == null) {
            ScreenshotLog.warn("DisplayUtils", "hasNaviBar context is null");
            return false;
        }
        // A missing setting reads as 0, so a bar is assumed present unless the setting is exactly
        // 1.
        return Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) != 1
            ? true : false;
    }

    /**
     * has notch
     *
     * @return true when has notch
     */
    public static boolean hasNotch() {
        return !TextUtils.isEmpty(notchSizeConfig);
    }

    /**
     * init display metrics
     *
     * @param windowManager param
     */
    public static void initDisplayMetrics(WindowManager windowManager) {
        if (windowManager == null) {
            ScreenshotLog.warn("DisplayUtils", "initDisplayMetrics manager is null");
            return;
        }
        // Must run before getCached* or getDisplayRotation give real values; repeated calls
        // overwrite the shared metrics object.
        defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getRealMetrics(displayMetrics);
    }

    /**
     * is control center expanded
     *
     * @return true when is expanded
     */
    public static boolean isControlCenterExpanded() {
        boolean ret = false;
        try {
            // Asks the remote provider by method name and reads the flag from the returned Bundle;
            // a null Bundle, a missing key or any caught exception gives false.
            Bundle bundle = ScreenshotApplication.getAppContext().getContentResolver()
                .call(remoteUri, "getControlPanelState", null, null);
            if (bundle != null) {
                ret = bundle.getBoolean("isControlPanelExpand");
            }
            ScreenshotLog.info("DisplayUtils", "isControlCenterExpand:" + ret);
        } catch (IllegalArgumentException e) {
            ScreenshotLog.error("DisplayUtils", "isControlCenterExpand IllegalArgumentException");
        } catch (SecurityException e) {
            ScreenshotLog.error("DisplayUtils", "isControlCenterExpand Security");
        } catch (NullPointerException e) {
            ScreenshotLog.info("DisplayUtils", "isControlCenterExpand NullPointerException");
        }
        return ret;
    }

    /**
     * is notification panel expanded
     *
     * @return when is expanded
     */
    public static boolean isNotificationPanelExpanded() {
        boolean ret = false;
        try {
            // Same provider pattern as isControlCenterExpanded, with its own method name and
            // Bundle key.
            Bundle bundle = ScreenshotApplication.getAppContext().getContentResolver().call(
                remoteUri, "getPanelState", null, null);
            if (bundle != null) {
                ret = bundle.getBoolean("isNotificationsPanelExpand");
            }
            ScreenshotLog.info("DisplayUtils", "isNotificationExpand:" + ret);
        } catch (IllegalArgumentException e) {
            ScreenshotLog.error("DisplayUtils", "isNotificationExpand IllegalArgumentException");
        } catch (SecurityException e) {
            ScreenshotLog.error("DisplayUtils", "isNotificationExpand Security");
        } catch (NullPointerException e) {
            ScreenshotLog.info("DisplayUtils", "isNotificationExpand NullPointerException");
        }
        return ret;
    }

    public static boolean isLayoutRtl() {
        // Direction comes from the default locale's script, not from a view's resolved layout
        // direction.
        return TextUtils.getLayoutDirectionFromLocale(
            Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
