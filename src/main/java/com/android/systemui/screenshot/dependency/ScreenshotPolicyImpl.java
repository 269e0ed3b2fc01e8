/*
 * Policy that decides blur and screenshot permission from device type and screen size; both
 * methods require a tablet that is not a small tablet.
 */
package com.android.systemui.screenshot.dependency;

import android.content.Context;

import com.android.systemui.screenshot.util.DeviceTypeUtils;
import com.android.systemui.screenshot.util.DisplayUtils;
import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.huawei.android.view.WindowManagerEx;

public class ScreenshotPolicyImpl implements ScreenshotPolicy {
    @Override
    public boolean isBlurEnabled(Context context) {
        boolean isTablet = DeviceTypeUtils.isTablet() && !DeviceTypeUtils.isSmallTablet(
            context);
        // Blur also needs the window manager blur feature and a longer screen side of at least 960
        // dp; a null context makes that size 0, which turns blur off.
        return isTablet && WindowManagerEx.getBlurFeatureEnabled()
            && WindowManagerEx.getBlurFeatureEnabled()
            && ((context != null && DeviceTypeUtils.isTablet() ? ScreenshotUtil.pxToDp(
            context,
            Math.max(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context)))
            : 0) >= 960);
    }

    @Override
    public boolean isScreenshotAllowed(Context context) {
        return DeviceTypeUtils.isTablet() && !DeviceTypeUtils.isSmallTablet(context);
    }
}
