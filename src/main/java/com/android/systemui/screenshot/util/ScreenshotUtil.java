/*
 * Static helpers the screenshot code calls for device state, colors, unit conversion, package
 * lookup and click timing. Device properties are read once into static final flags when the class
 * loads. The gallery package name, the sub-process flag and the last click time are static caches
 * that are filled on first use and then shared by all callers. Most methods that take a context
 * return false, 0 or an empty string for a null context instead of throwing. The fold checks use
 * the fold properties read in FoldScreenUtils, which this class extends.
 */
package com.android.systemui.screenshot.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources.Theme;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.SceneUtil;

import com.huawei.android.app.ActivityThreadEx;
import com.huawei.android.app.WindowManagerEx;
import com.huawei.android.content.ContextEx;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.iaware.IAwareSdkEx;
import com.huawei.android.os.BuildEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.screenshot.ScreenshotApplication;

import java.util.List;

/**
 * Common screenshot helpers
 *
 */
public class ScreenshotUtil extends FoldScreenUtils {

    /**
     * hasCurvedSide boolean
     */
    public static final boolean hasCurvedSide = !SystemPropertiesEx.get("ro.config.hw_curved_side_disp", "").isEmpty();

    /**
     * ride mode
     */
    public static final boolean isRideMode = SystemPropertiesEx.getBoolean("ro.config.ride_mode", false);

    /**
     * True only when the property equals 3; it is read once at class load, so a later change to
     * the property is not seen.
     */
    private static final boolean isSpecialUserType = SystemPropertiesEx.getInt("ro.logsystem.usertype", 0) == 3;

    private static final boolean useBrandCust = SystemPropertiesEx.getBoolean("hw_sc.product.useBrandCust", false);

    /**
     * Minimum gap in milliseconds that isClickAllowed requires between two clicks before it
     * accepts the second.
     */
    private static final long DEFAULT_CLICK_TIME = 700;

    /**
     * -1 means not computed yet; isSubProcess then stores 1 or 0 and never recomputes it.
     */
    private static int subProcessFlag = -1;

    /**
     * Time of the latest click attempt, whether accepted or refused; it starts at 0, so the first
     * call is always allowed.
     */
    private static long lastClickTime = 0L;

    /**
     * Stays empty until getGalleryPackageName resolves it; after that the name is returned without
     * asking the package manager again.
     */
    private static String galleryPackageName = "";

    /**
     * withAlpha
     * @param alpha alpha
     * @param color color
     * @return color
     */
    public static int withAlpha(float alpha, int color) {
        // An alpha within 0.00001 of 1 returns the color untouched, keeping its own alpha byte.
        if (Math.abs(alpha - 1.0f) <= 0.00001f) {
            return color;
        }
        // Clamping to 0..255 keeps the alpha out of the color bits; e.g. alpha 0.5 gives
        // (int)127.5 = 127 (0x7F), so 0xFF00FF00 becomes 0x7F00FF00.
        int alphaBits = Math.min(255, Math.max(0, (int) (alpha * 255f)));
        return (alphaBits << 24) + (0x00ffffff & color);
    }

    /**
     * dismissKeyguard
     */
    public static void dismissKeyguard() {
        try {
            // Any exception from the window manager call is logged and swallowed, so callers never
            // see a failure.
            WindowManagerEx.dismissKeyguardLw();
        } catch (Exception ex) {
            ScreenshotLog.errorWithThrowable("HideApiUtils", "dismissKeyguard catch Exception!", ex);
        }
    }

    /**
     * getAttrColor
     * @param context context
     * @param attrId attrId
     * @return int
     */
    public static int getAttrColor(Context context, int attrId) {
        if (context == null) {
            return 0;
        }
        TypedValue typedValue = new TypedValue();
        Theme theme = context.getTheme();
        // With resolveRefs set to true, attribute references are followed; when the attribute does
        // not end at a resource, resourceId stays 0 and the method logs and returns 0.
        theme.resolveAttribute(attrId, typedValue, true);
        if (typedValue.resourceId == 0) {
            ScreenshotLog.warn("ScreenshotUtil", "getAttrColor 0, attrId:" + attrId);
            return 0;
        }
        return context.getResources().getColor(typedValue.resourceId, context.getTheme());
    }

    /**
     * get the context owned by current user, other than the process
     * @param mContext context
     * @return result
     */
    public static Context getUserContext(Context mContext) {
        // The passed context is returned unchanged when the cached user id is negative or the
        // lookup throws NameNotFoundException; a null input gives null; otherwise the result is a
        // restricted context for the "android" package under the current user.
        int currentUserId = UserUtils.getCurrentUserId();
        Context result = mContext;
        if (result == null) {
            ScreenshotLog.error("ScreenshotUtil", "getContextForUser: context == null !!!");
            result = null;
        } else {
            mContext.getPackageName();
            if (currentUserId >= 0) {
                try {
                    result =
                            ContextEx.createPackageContextAsUser(mContext, "android",
                            Context.CONTEXT_RESTRICTED, UserHandle.of(currentUserId));
                } catch (PackageManager.NameNotFoundException e) {
                    ScreenshotLog.error("ScreenshotUtil", "getContextForUser occur NameNotFoundException");
                }
            }
        }

        return result;
    }

    /**
     * check gallery package is exist, otherwise return packageName com.android.gallery3d
     * @param context context
     * @return the photos package name if it is installed, otherwise the default gallery package name
     */
    public static String getGalleryPackageName(Context context) {
        String hwGallery = "com.huawei.photos";
        // A null context returns the fallback without touching the cache, so a later call with a
        // real context still runs the check.
        if (context == null) {
            return "com.android.gallery3d";
        }
        if (!TextUtils.isEmpty(galleryPackageName)) {
            return galleryPackageName;
        }
        boolean isPackageExist = false;
        PackageManager packageManager = context.getPackageManager();
        // Any exception, not only NameNotFoundException, is treated as "not installed", and the
        // fallback name is then cached.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(hwGallery, PackageManager.GET_CONFIGURATIONS);
            ScreenshotLog.infoArgs("ScreenshotUtil","%{public}s package is exist, packageInfo=%{public}s",
                    hwGallery, packageInfo);
            isPackageExist = true;
        } catch (PackageManager.NameNotFoundException e) {
            ScreenshotLog.error("ScreenshotUtil", "%{public}s package is not exist of NameNotFoundException: "
                    + hwGallery);
        } catch (Exception e) {
            ScreenshotLog.error("ScreenshotUtil", "%{public}s package is not exist: " + hwGallery);
        }
        // The result is cached either way, so installing or removing the preferred package later
        // goes unnoticed for the life of the process.
        if (isPackageExist) {
            galleryPackageName = hwGallery;
        } else {
            galleryPackageName = "com.android.gallery3d";
        }
        ScreenshotLog.info("ScreenshotUtil", "getGalleryPackageName: " + galleryPackageName
                + " isPackageExist:" + isPackageExist);
        return galleryPackageName;
    }

    /**
     * dpToPx
     * @param context context
     * @param dp dp
     * @return result
     */
    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel; e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px. A null context throws here, unlike pxToDp.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * getCurrentActivityClassName
     * @return name
     */
    public static String getCurrentActivityClassName() {
        // Uses the application context and skips the keyguard check that getCurrentPackageName
        // does.
        ComponentName cn = getTopActivityComponent(ScreenshotApplication.getAppContext());
        return cn == null ? "" : cn.getClassName();
    }

    /**
     * getTopActivityComponent
     * @param context context
     * @return taskinfo
     */
    private static ComponentName getTopActivityComponent(Context context) {
        ActivityManager activityManager = null;
        try {
            if (context.getSystemService(Context.ACTIVITY_SERVICE) instanceof ActivityManager) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            if (activityManager != null) {
                // Only one task is requested, and getRunningTasks lists the most recent first; an
                // empty list makes get(0) throw, which the generic catch turns into a null result.
                List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(1);
                if (taskInfoList != null) {
                    ActivityManager.RunningTaskInfo runningTaskInfo = taskInfoList.get(0);
                    return runningTaskInfo.topActivity;
                }
            }
        } catch (SecurityException e) {
            ScreenshotLog.error("ScreenshotUtil", "get Current package name occur " + e.getClass());
        } catch (Exception e) {
            ScreenshotLog.error("ScreenshotUtil", "get Current package name error: " + e.getClass());
        }
        return null;
    }

    /**
     * getCurrentPackageName
     * @param context current context
     * @return curPackage
     */
    public static String getCurrentPackageName(Context context) {
        if (context == null) {
            ScreenshotLog.error("ScreenshotUtil", "getCurrentPkgName: context == null !!!");
            return "";
        }
        // While the keyguard is showing, the fixed name com.android.keyguard is reported instead
        // of the top task's package.
        if (isKeyguardShowing(context)) {
            return "com.android.keyguard";
        }
        ComponentName cn = getTopActivityComponent(context);
        return cn == null ? "" : cn.getPackageName();
    }

    /**
     * reportIAwareData
     * @param start start
     * @param pkgName pkgName
     */
    public static void reportIAwareData(boolean start, String pkgName) {
        // Process and thread ids are joined with a trailing -2; e.g. pid 1200 and tid 1250 give
        // "pid:1200;tid:1250,-2".
        String param = "pid:" + Process.myPid()
                + ";tid:" + Process.myTid() + "," + -2;
        int screenRecordBitmod = 3000;
        // The reported code is 3011 for start and 3012 for stop; the compound assignment only
        // changes a local variable.
        int bitmod = start ? (screenRecordBitmod += 11) : (screenRecordBitmod += 12);
        IAwareSdkEx.reportData(bitmod, param);
        ScreenshotLog.infoArgs("ScreenshotUtil", "iAwareSdkEx reportData = ", param, ", ", start, ", ", pkgName);
    }

    /**
     * isClickAllowed
     * @return boolean
     */
    public static boolean isClickAllowed() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean allowed = true;
        // The gap must be strictly greater than 700 ms; a click exactly 700 ms after the last one
        // is refused.
        if (currentTimeMillis - lastClickTime > DEFAULT_CLICK_TIME) {
            ScreenshotLog.info("ScreenshotUtil",
                    "click delay times = " + (currentTimeMillis - lastClickTime));
            lastClickTime = currentTimeMillis;
        } else {
            ScreenshotLog.info("ScreenshotUtil",
                    "click fast delay times = " + (currentTimeMillis - lastClickTime));
            // A refused click also moves lastClickTime forward, so taps repeated every 500 ms all
            // stay refused until a gap longer than 700 ms occurs.
            lastClickTime = currentTimeMillis;
            allowed = false;
        }
        return allowed;
    }

    /**
     * hasNotch
     * @param context context
     * @return boolean result
     */
    public static boolean hasNotch(Context context) {
        if (context == null) {
            return false;
        }
        // Any non-zero value of display_notch_status returns true; a missing setting reads as 0
        // and returns false.
        return !(Settings.Secure.getInt(
                context.getContentResolver(),
                "display_notch_status", 0) == 0);
    }

    /**
     * isSpecialUser
     * @return boolean
     */
    public static boolean isSpecialUser() {
        return isSpecialUserType;
    }

    /**
     * isFullFoldable
     * @return boolean
     */
    public static boolean isFullFoldable() {
        // When neither fold display property is set, this returns false without asking the fold
        // manager.
        if (!foldDisplaySupported) {
            return false;
        }
        int curDispMode = HwFoldScreenManagerEx.getDisplayMode();
        ScreenshotLog.info("ScreenshotUtil", "isFullFoldable displayMode: " + curDispMode);
        // Only display modes 1 and 7 count; every other mode returns false.
        return curDispMode == 1 || curDispMode == 7;
    }

    /**
     * isNavbarHidden
     * @param context context
     * @return boolean
     */
    public static boolean isNavbarHidden(Context context) {
        if (context == null) {
            return false;
        }
        int enable_navbar = Settings.Global.getInt(context.getContentResolver(),
                "enable_navbar", 0);
        // The navbar counts as hidden only when both enable_navbar and navigationbar_is_min are 0;
        // both settings default to 0, so a device that has neither setting reports the navbar as
        // hidden.
        if (enable_navbar != 0) {
            return false;
        }
        int minNavbar = Settings.Global.getInt(context.getContentResolver(),
                "navigationbar_is_min", 0);
        return (minNavbar == 0);
    }

    /**
     * isIntentExist
     * @param context context
     * @param intent intent
     * @return boolean
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        if (context != null) {
            // MATCH_DEFAULT_ONLY limits matches to activities with CATEGORY_DEFAULT, which are the
            // ones an implicit startActivity can launch.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return (list != null) && (list.size() > 0);
        }
        ScreenshotLog.error("ScreenshotUtil", "isIntentExist: context or intent is null !!!");
        return false;
    }

    /**
     * isKeyguardShowing
     * @param context context
     * @return boolean
     */
    public static boolean isKeyguardShowing(Context context) {
        if (context == null) {
            ScreenshotLog.error("ScreenshotUtil", "isKeyguardShowing: context == null !!!");
            return false;
        }
        KeyguardManager keyguardManager = null;
        // A service object of any other type returns false.
        if (context.getSystemService(Context.KEYGUARD_SERVICE) instanceof KeyguardManager) {
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
        }
        return false;
    }

    /**
     * isNightMode
     * @param context context
     * @return boolean
     */
    public static boolean isNightMode(Context context) {
        if (context == null) {
            ScreenshotLog.error("ScreenshotUtil", "isNightMode context is null !");
            return false;
        }
        UiModeManager uiModeManager = context.getSystemService(UiModeManager.class);
        // Only MODE_NIGHT_YES counts; MODE_NIGHT_AUTO returns false even while night colors are
        // applied.
        return uiModeManager != null && uiModeManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
    }

    /**
     * isSubProcess
     * @param context context
     * @return boolean
     */
    public static boolean isSubProcess(Context context) {
        final int yesFlag = 1;
        // Computed once per process: a process named "<app process>:suffix", e.g.
        // "com.example:remote" for app process "com.example", is a sub-process.
        if (subProcessFlag == -1) {
            String processName = ActivityThreadEx.currentProcessName();
            ApplicationInfo appInfo = context.getApplicationInfo();
            subProcessFlag = (processName != null && processName.startsWith(appInfo.processName + ":"))
                    ? yesFlag : 0;
        }
        return subProcessFlag == yesFlag;
    }

    /**
     * isUseBrandCust
     * @return boolean
     */
    public static boolean isUseBrandCust() {
        ScreenshotLog.info("ScreenshotUtil", "isUseBrandCust: " + useBrandCust);
        return useBrandCust;
    }

    /**
     * notifyAnimationState
     * @param curPackage curPackage
     * @param oldState oldState
     * @param newState newState
     * @param elapsedRealtime elapsedRealtime
     */
    public static void notifyAnimationState(String curPackage, int oldState, int newState, int elapsedRealtime) {
        // Returns at once when the SDK level is 27 or lower, so SceneUtil is never called on those
        // builds.
        if (BuildEx.VERSION.EMUI_SDK_INT <= 27) {
            return;
        }
        try {
            SceneUtil.notifyAnimationState(curPackage, oldState, newState, elapsedRealtime);
        } catch (Error e) {
            ScreenshotLog.errorWithThrowable("ScreenshotUtil", "notifyAnimationState", e);
        }
    }

    /**
     * pxToDp
     * @param context context
     * @param px px
     * @return result
     */
    public static int pxToDp(Context context, float px) {
        if (context == null) {
            return 0;
        }
        // Uses the same rounding as dpToPx in the other direction; e.g. 1080 px at density 2.75
        // gives 392.7 + 0.5, which truncates to 393 dp.
        return (int)(px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
