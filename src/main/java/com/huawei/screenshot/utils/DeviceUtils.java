package com.huawei.screenshot.utils;

import android.os.Build;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * Device facts that the scrolling screenshot's per-app tables depend on: the model name and the
 * two device switches that widen the large-display-density handling to every page.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static boolean isLargeDpiForAllEnabled() {
        return SystemPropertiesEx.getBoolean("ro.config.large_dpi_for_all", false);
    }

    public static boolean isFoldedLargeDpiForAllEnabled() {
        return SystemPropertiesEx.getBoolean("ro.config.folded_large_dpi_for_all", false);
    }
}
