/*
 * Answers navigation bar height and screen orientation from a stored application context;
 * setAppContext must run before either getter, or they throw NullPointerException.
 */
package com.huawei.screenshot.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.os.SystemPropertiesEx;

@TargetApi(17)
public class NavigationBarUtils {
    /**
     * Shared by both getters and null until setAppContext stores a context.
     */
    private static Context appContext;

    static {
        SystemPropertiesEx.getBoolean("ro.config.navbar_force_bottom", false);
    }

    public static int getNavigationBarHeight() {
        return appContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static boolean isPortrait() {
        return appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
