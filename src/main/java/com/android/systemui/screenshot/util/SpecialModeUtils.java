/*
 * Maps the single_hand_mode global setting to a side: 0 for off or unknown, 1 for left, 2 for
 * right. It also exposes a single-mode feature flag read once from a system property that defaults
 * to true when unset.
 */
package com.android.systemui.screenshot.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * SpecialModeUtils
 */
public class SpecialModeUtils {
    public static final boolean wmsSingleMode = SystemPropertiesEx.getBoolean("ro.feature.wms.singlemode", true);

    /**
     * get current single hand mode state
     *
     * @param context context
     * @return SingleHandMode
     */
    public static int getSingleHandModeState(Context context) {
        int state = 0;
        if (context == null) {
            ScreenshotLog.error("SpecialModeUtils", "getLazyState: context is null !!!");
            return state;
        }
        String singleHandMode = Settings.Global.getString(context.getContentResolver(), "single_hand_mode");
        if (!TextUtils.isEmpty(singleHandMode)) {
            // "left" is tested first, so a value containing both words gives 1; a non-empty value
            // with neither word gives 0, the same as off.
            if (singleHandMode.contains("left")) {
                state = 1;
            } else if (singleHandMode.contains("right")) {
                state = 2;
            }
        }

        return state;
    }
}
