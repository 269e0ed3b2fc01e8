package com.android.systemui.screenshot.util;

import android.content.Context;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.Locale;

/**
 * Utils used to check the type of device(tablet, car etc.)
 */
public class DeviceTypeUtils {
    private static final int TABLET_MAX_WIDTH = 853;
    private static final String PROPERTY_PRODUCT_NAME = "ro.product.name";
    private static final String PROPERTY_BUILD_CHARACTERISTICS = "ro.build.characteristics";
    private static final String CHARACTERISTIC_CAR = "car";
    private static final String CHARACTERISTIC_DEFAULT = "default";
    private static final String CHARACTERISTIC_TABLET = "tablet";
    /**
     * Read once at class load. An absent property counts as "default", so isDefaultDevice is then
     * true.
     */
    private static final String buildCharacteristics = SystemPropertiesEx.get(
            PROPERTY_BUILD_CHARACTERISTICS, CHARACTERISTIC_DEFAULT);
    /**
     * The match is exact, so at most one of the three flags is true.
     */
    private static final boolean tabletFlag = CHARACTERISTIC_TABLET.equals(buildCharacteristics);
    private static final boolean carFlag = CHARACTERISTIC_CAR.equals(buildCharacteristics);
    private static final boolean defaultFlag = CHARACTERISTIC_DEFAULT.equals(buildCharacteristics);

    static {
        SystemPropertiesEx.get(PROPERTY_PRODUCT_NAME, "unknown").toLowerCase(Locale.ENGLISH);
    }

    /**
     * check if the product is small tablet
     *
     * @param context context
     * @return if the product is small tablet
     */
    public static boolean isSmallTablet(Context context) {
        if (context == null) {
            return false;
        }
        // Non-tablets return before measuring. Otherwise the longer screen side in dp must be at
        // most 853. For example, 1600 px at density 2.0 gives 800 dp, which counts as a small
        // tablet.
        boolean isSmallTablet =
                tabletFlag && ScreenshotUtil.pxToDp(context, Math.max(DisplayUtils.getScreenWidth(context),
                        DisplayUtils.getScreenHeight(context))) <= TABLET_MAX_WIDTH; return isSmallTablet;
    }

    /**
     * check if the product is car
     *
     * @return if the product is car
     */
    public static boolean isCar() {
        return carFlag;
    }

    /**
     * check if the product is default
     *
     * @return if the product is default
     */
    public static boolean isDefaultDevice() {
        return defaultFlag;
    }

    /**
     * check if the product is tablet
     *
     * @return if the product is tablet
     */
    public static boolean isTablet() {
        return tabletFlag;
    }
}
