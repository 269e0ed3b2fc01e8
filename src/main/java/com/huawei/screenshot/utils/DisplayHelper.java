/*
 * Answers display questions for the screenshot UI from system properties and settings: notch
 * height, rotation, curved-side safe insets, density scaling, locale direction, orientation,
 * navigation-bar visibility and round-corner cases. The three property strings are read once when
 * the class loads. The notch height and safe insets are cached in static fields after the first
 * non-zero or non-empty read. The round-corner helpers combine hasRoundCorner with rotation,
 * locale direction and navigation-bar state, and return false for a null context.
 */
package com.huawei.screenshot.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.view.ExtDisplaySizeUtilEx;

import java.util.Locale;

public final class DisplayHelper {

    private static final String notchSizeConfig = SystemPropertiesEx
        .get("ro.config.hw_notch_size", "");

    private static final String roundCornerConfig = SystemPropertiesEx
        .get("hw.config.roundcorner", "");

    private static final String curvedSideConfig = SystemPropertiesEx
        .get("ro.config.hw_curved_side_disp", "");

    private static int notchHeight = 0;

    private static Rect displaySafeInsets = new Rect();

    public static int getNotchHeight() {
        // A value of 0 means "not yet read", so a parsed height of 0 or a failed parse is tried
        // again on every call.
        if (TextUtils.isEmpty(notchSizeConfig) || notchHeight != 0) {
            return notchHeight;
        }
        try {
            // the second of the comma-separated values is the notch height
            String[] widthAndHeight = notchSizeConfig.split(",");
            // At least four fields are required even though only the second is used; with fewer, 0
            // is returned and nothing is cached.
            if (widthAndHeight.length < 4) {
                ScreenshotLog.info("DisplayHelper", "hw_notch_size conifg error");
                return 0;
            }
            notchHeight = Integer.parseInt(widthAndHeight[1]);
            ScreenshotLog.info("DisplayHelper", "hw_notch_size height is : " + notchHeight);
            return notchHeight;
        } catch (NumberFormatException e) {
            ScreenshotLog.error("DisplayHelper", "hw_notch_size conifg NumberFormatException ");
            return 0;
        }
    }

    public static int getDisplayRotation(Context context) {
        if (context == null) {
            return 0;
        }
        // A null context or a missing window manager is reported as rotation 0.
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return 0;
        }
        return windowManager.getDefaultDisplay().getRotation();
    }

    public static Rect getDisplaySafeInsets() {
        // Without a curved side the shared static Rect is returned as it is, empty from class load
        // and not a copy.
        if (!hasCurvedSide()) {
            return displaySafeInsets;
        }
        // An empty cached value is treated as unread, so a device that reports empty insets is
        // queried on every call.
        if (!displaySafeInsets.isEmpty()) {
            return displaySafeInsets;
        }
        displaySafeInsets = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
        ScreenshotLog.info("DisplayHelper", "getDisplaySafeInsets rect:" + displaySafeInsets);
        return displaySafeInsets;
    }

    public static float scaleForDensity(Context context, float dimen) {
        if (context == null) {
            return dimen;
        }
        // The value is scaled down only when the current density is above the stable density. For
        // example, 48 at 560 dpi with a stable density of 480 gives 48/560*480 ≈ 41.14; at or
        // below the stable density it is returned unchanged.
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        int deviceStableDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        if (densityDpi <= deviceStableDpi) {
            return dimen;
        }
        return dimen / densityDpi * deviceStableDpi;
    }

    public static boolean hasRoundCorner() {
        return !TextUtils.isEmpty(roundCornerConfig);
    }

    public static boolean hasCurvedSide() {
        return !TextUtils.isEmpty(curvedSideConfig);
    }

    public static boolean isRtlLocale() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isPortrait(Context context) {
        if (context == null) {
            // A null context counts as portrait.
            return true;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isNavBarShowing(Context context) {
        if (context == null) {
            return false;
        }
        // Either flag being non-zero means the bar is reported as not showing; both default to 0
        // when unset, which reports it as showing.
        int mIsEnableNavBar = Settings.Global
            .getInt(context.getContentResolver(), "enable_navbar", 0);
        if (mIsEnableNavBar != 0) {
            return false;
        }
        int mIsNavBarMin = Settings.Global
            .getInt(context.getContentResolver(), "navigationbar_is_min", 0);
        if (mIsNavBarMin != 0) {
            return false;
        }
        ScreenshotLog.info("DisplayHelper", " isNavBarShowing navigationbar ready.");
        return true;
    }

    public static boolean isLeftRoundCorner(Context context) {
        if (context == null) {
            return false;
        }
        if (!hasRoundCorner()) {
            return false;
        }
        int rotation = getDisplayRotation(context);
        // Only ROTATION_270 counts as the left-corner case.
        boolean isLeftCorner = rotation == Surface.ROTATION_270;
        ScreenshotLog.info("DisplayHelper", "isLeftRoundCorner = " + isLeftCorner);
        return isLeftCorner;
    }

    public static boolean shouldAdjustForNavBar(Context context) {
        if (context == null) {
            return false;
        }
        if (!hasRoundCorner()) {
            return false;
        }
        // True only for portrait with the navigation bar not showing, on a device with round
        // corners.
        return isPortrait(context) && !isNavBarShowing(context);
    }

    public static boolean needsRoundCornerPadding(Context context) {
        if (context == null) {
            return false;
        }
        if (!hasRoundCorner()) {
            return false;
        }
        // Rotation and locale direction are each read once, so both cases below are tested against
        // the same values.
        int rotation = getDisplayRotation(context);
        boolean isRtl = isRtlLocale();
        // LTR rotated to 90 without navigation bar, or RTL rotated to 270
        boolean mRTAdaption = !isRtl && rotation == Surface.ROTATION_90 && !isNavBarShowing(context);
        boolean mRHAdaption = isRtl && rotation == Surface.ROTATION_270;
        return mRTAdaption || mRHAdaption;
    }
}
