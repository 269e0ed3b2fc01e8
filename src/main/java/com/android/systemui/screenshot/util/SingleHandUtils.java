/*
 * Reports whether single-hand mode is on by reading the single_hand_mode global setting. Any
 * non-empty value counts as on, and a null context or a missing setting counts as off.
 */
package com.android.systemui.screenshot.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * SingleHandUtils
 *
 */
public class SingleHandUtils {
    private static final String SINGLE_HAND_MODE = "single_hand_mode";

    static {
        SystemPropertiesEx.getInt("ro.config.hw_singlehand", 0);
    }

    /**
     * isSingleHandModeOn
     * @param context context
     * @return boolean
     */
    public static boolean isSingleHandModeOn(Context context) {
        if (context == null) {
            return false;
        }
        String singleHandMode = Settings.Global.getString(context.getContentResolver(), SINGLE_HAND_MODE);
        return !TextUtils.isEmpty(singleHandMode);
    }
}
