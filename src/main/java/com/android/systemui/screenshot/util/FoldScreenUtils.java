package com.android.systemui.screenshot.util;

import android.content.Context;
import android.content.res.Configuration;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * FoldScreenUtils
 */
public class FoldScreenUtils {
    /**
     * Read once at class load.
     */
    public static final String foldDisplayProp = SystemPropertiesEx.get("ro.config.hw_fold_disp");
    /**
     * Fold support is assumed if either property holds any non-empty value.
     */
    public static final boolean foldDisplaySupported =
        !foldDisplayProp.isEmpty() || !SystemPropertiesEx.get("persist.sys.fold.disp.size").isEmpty();

    /**
     * check if it is landscape
     * @param context context
     * @return boolean
     */
    public static boolean isLandscape(Context context) {
        if (context == null) {
            return false;
        }
        // Square or undefined orientations count as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True on a full foldable whose unfolded screen stands in portrait.
     */
    public static boolean sIsFoldPortrait = false;
}
