/*
 * Static, process-wide helpers for the screenshot service: cached display geometry and dp
 * conversion, clamping, theme color lookups, freeform window hiding and restoring, fold, board and
 * product checks from system properties, and settings queries. `initialize` fills the cached sizes
 * and density; until it runs they read 0 and density reads -1. `getFreeformWindowInfo` records the
 * freeform stack ids in `freeformTaskIds`, and a later `setFreeformVisibility(..., true, ...)`
 * hands those ids back, so the lookup must come before the restore. `sIsFoldable` is set once at
 * class load and gates every fold query.
 */
package com.huawei.screenshot.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.provider.SettingsEx;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.android.widget.ToastEx;
import com.huawei.screenshot.ScreenshotApplication;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ScreenshotUtils {

    public static final boolean EMUI_LITE = SystemPropertiesEx.getBoolean("ro.build.hw_emui_lite.enable", false);
    /**
     * True for any non-empty value of the property; an unset property falls back to the given
     * default, so the result is false.
     */
    public static final boolean HAS_NOTCH = !"".equals(SystemPropertiesEx.get("ro.config.hw_notch_size", ""));

    private static int shorterSide;
    private static int longerSide;
    private static int realWidth;
    private static int realHeight;
    /**
     * -1 until initialize runs, so dpToPxFloat(10) returns -10 before then.
     */
    private static float density = -1f;
    /**
     * Read once at class load; no shown code changes it.
     */
    private static boolean useBrandCust = SystemPropertiesEx.getBoolean("hw_sc.product.useBrandCust", false);
    private static final String PRODUCT_NAME = SystemPropertiesEx.get("ro.product.name", "unknown");

    /**
     * Stays false when the probe in the static block fails.
     */
    private static boolean sIsFoldable = false;
    private static int displayState = 0;
    /**
     * Filled by getFreeformWindowInfo with stack ids, not task ids, and read by
     * setFreeformVisibility when showing windows again.
     */
    private static List<Integer> freeformTaskIds = new ArrayList<>(5);
    /**
     * Matched with startsWith by isSupportedProduct, checked in insertion order.
     */
    private static List<String> mProductPrefixes = new ArrayList<>();

    static {
        mProductPrefixes.add("ADY");
        mProductPrefixes.add("TYZ");
        mProductPrefixes.add("HBN");
        mProductPrefixes.add("LHQ");
        mProductPrefixes.add("HBP");
        mProductPrefixes.add("ZHL");

        try {
            // Probing by name first means builds without the extension class throw
            // ClassNotFoundException here and fall into the catch, before the direct call below.
            Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
            sIsFoldable = HwFoldScreenManagerEx.isFoldable();
            ScreenshotLog.info("Utils", "Is foldable product:" + sIsFoldable);
        } catch (ClassNotFoundException e) {
            ScreenshotLog.error("Utils", "HwFoldScreenManagerEx ClassNotFoundException:");
        } catch (Exception e) {
            ScreenshotLog.error("Utils", "HwFoldScreenManagerEx Exception:" + e.getClass());
        }
    }

    /**
     * Reads the real display metrics and size, including system bars. If the service is not a
     * WindowManager, point and metrics stay zeroed, so every cached size and density becomes 0.
     * Real width and height follow the current rotation, while longer and shorter side do not: a
     * 1080x2340 display gives longerSide 2340 and shorterSide 1080 in either orientation.
     */
    public static void initialize(Context context) {
        if (context == null) {
            ScreenshotLog.info("Utils", "initialize with invalid context.");
            return;
        }
        Point point = new Point();
        DisplayMetrics metrics = new DisplayMetrics();
        Object object = context.getSystemService("window");
        if (object instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) object;
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            windowManager.getDefaultDisplay().getRealSize(point);
        }
        realWidth = point.x;
        realHeight = point.y;
        density = metrics.density;
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        // A square display takes the else branch, which gives the same values.
        if (heightPixels > widthPixels) {
            longerSide = heightPixels;
            shorterSide = widthPixels;
        } else {
            longerSide = widthPixels;
            shorterSide = heightPixels;
        }
    }

    public static void setDisplayState(int state) {
        displayState = state;
    }

    public static int getDisplayState() {
        return displayState;
    }

    public static int getLongerSide() {
        return longerSide;
    }

    public static int getShorterSide() {
        return shorterSide;
    }

    public static int getRealWidth() {
        return realWidth;
    }

    public static int getRealHeight() {
        return realHeight;
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: density 2.75 and dp 3 give 8.25, which rounds to 8.
        return Math.round(dpToPxFloat(dp));
    }

    public static float dpToPxFloat(float dp) {
        return density * dp;
    }

    public static boolean floatEquals(float f1, float f2) {
        // The tolerance is absolute, so for values far above 1 this is in effect an exact
        // comparison.
        return Math.abs(f1 - f2) < 1.0E-7f;
    }

    public static float clampFloat(float value, float min, float max) {
        // The max test comes first, so clampFloat(1.5, 0, 1) returns 1 and clampFloat(-2, 0, 1)
        // returns 0.
        return value > max ? max : value < min ? min : value;
    }

    public static int clampInt(int value, int min, int max) {
        // The max test also comes first here: clampInt(-3, 0, 10) gives Math.max(0, -3) = 0, and
        // clampInt(12, 0, 10) gives 10.
        return value > max ? max : Math.max(min, value);
    }

    public static boolean isTablet() {
        return "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"));
    }

    public static int getThemeResourceId(Context context, int attrId) {
        // Returns 0 for a null context or when the attribute does not resolve to a resource, since
        // TypedValue.resourceId defaults to 0.
        if (context == null) {
            return 0;
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue.resourceId;
    }

    public static int getThemeColor(Context context, int attrId) {
        if (context == null) {
            return Color.WHITE;
        }
        TypedValue typedValue = new TypedValue();
        // theme from the system extension resource package
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, 33947853);
        wrapper.getTheme().resolveAttribute(attrId, typedValue, true);
        // If the attribute did not resolve, resourceId is 0 and getColor throws
        // Resources.NotFoundException.
        return wrapper.getResources().getColor(typedValue.resourceId);
    }

    public static ColorStateList createTextColorStateList(Context context) {
        // ColorStateList takes the first matching row, so a disabled view that is also selected
        // gets the disabled color. The empty row matches everything and must stay last.
        int[][] states = new int[][]{
                new int[] { -android.R.attr.state_enabled },
                new int[] {android.R.attr.state_selected},
                new int[] {android.R.attr.state_activated},
                new int[] { }
        };

        int[] colors = new int[]{
                Color.parseColor("#33FFFFFF"),
                getThemeColor(context, 33620227),
                getThemeColor(context, 33620227),
                Color.parseColor("#DBFFFFFF")
        };
        return new ColorStateList(states, colors);
    }

    public static ColorStateList createButtonColorStateList(Context context) {
        // Uses the same state order and colors as createTextColorStateList, so its first-match
        // rule applies here too.
        int[][] states = new int[][]{
                new int[] { -android.R.attr.state_enabled },
                new int[] { android.R.attr.state_selected},
                new int[] { android.R.attr.state_activated},
                new int[] { }
        };

        int[] colors = new int[]{
                Color.parseColor("#33FFFFFF"),
                getThemeColor(context, 33620227),
                getThemeColor(context, 33620227),
                Color.parseColor("#DBFFFFFF")
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Shows or hides freeform windows.
     * @param context context passed to the delayed update
     * @param visible to show Freeform windows or not.
     * @param valueType bit 0x1: freeform stacks, bit 0x10: delayed update
     */
    public static void setFreeformVisibility(final Context context, boolean visible,
            int valueType) {
        ScreenshotLog.info("Utils", "setFreeformVisibility isVisible:"
                + visible + " type:" + valueType);

        // Bit 0x1 applies the change at once. Showing with recorded ids restores just those
        // stacks; hiding, or showing with none recorded, passes an empty array.
        if ((valueType & 1) != 0) {
            try {
                if (visible && !freeformTaskIds.isEmpty()) {
                    // Unboxes the Integer list into the int[] the call needs.
                    int[] taskIds = freeformTaskIds.stream().mapToInt(Integer::valueOf).toArray();
                    ScreenshotLog.info("Utils", "setFreeformVisibility tasks:" + freeformTaskIds);
                    ActivityManagerEx.setFreeformStackVisibility(0, taskIds, visible);
                } else {
                    ActivityManagerEx.setFreeformStackVisibility(0, new int[0], visible);
                }
                ScreenshotLog.info("Utils", "setFreeformVisibility isVisible:"
                        + visible);
            } catch (NoSuchMethodError e) {
                ScreenshotLog.error("Utils", "setFreeformVisibility NoSuchMethodError");
            }
        }

        // Bit 0x10 schedules FreeformVisibilityRunnable 600 ms later; valueType 0x11 does both the
        // immediate call and the delayed one. new Handler() binds to the calling thread's Looper,
        // so the caller must run on a Looper thread.
        if ((valueType & 0x10) != 0) {
            new Handler().postDelayed(new FreeformVisibilityRunnable(visible, context),
                    600L);
        }
    }

    /**
     * Clears the recorded ids and then scans the visible tasks, reading windowMode and stackScale
     * as public fields by reflection. With several freeform tasks, stackScale and isFocusedWindow
     * are overwritten, so they describe the last match. An exception stops the scan, but the ids
     * and bundle values gathered so far are kept.
     */
    public static Bundle getFreeformWindowInfo() {
        Bundle bundle = new Bundle();
        boolean hasFreeform = false;
        // Putting false first keeps the key present even when no task matches.
        bundle.putBoolean("hasFreeFormWindow", hasFreeform);
        freeformTaskIds.clear();
        try {
            int focusStackId = ActivityManagerEx.getFocusedStackId();
            List<ActivityManager.RunningTaskInfo> tasks = ActivityManagerEx.getVisibleTasks();
            for (ActivityManager.RunningTaskInfo task :
                    tasks) {
                int mode = task.getClass().getField("windowMode").getInt(task);
                float stackScale = task.getClass().getField("stackScale").getFloat(task);
                ScreenshotLog.info("Utils", "getFreeFormWindow windowMode:"
                        + mode + " stackScale:" + stackScale);

                // 102: freeform windowing mode
                if (mode == 102) {
                    hasFreeform = true;
                    bundle.putBoolean("hasFreeFormWindow", hasFreeform);
                    bundle.putFloat("stackScale", stackScale);
                    int stackId = ActivityManagerEx.getStackId(task);
                    bundle.putBoolean("isFocusedWindow", stackId == focusStackId);
                    freeformTaskIds.add(stackId);
                    ScreenshotLog.info("Utils", "getFreeFormWindow winStackId:" + stackId);
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException | RemoteException e) {
            ScreenshotLog.error("Utils", "getFreeFormWindow exception:" + e.getClass());
        }
        ScreenshotLog.info("Utils", "getFreeFormWindow tasks:" + freeformTaskIds);
        return  bundle;
    }

    public static void disableFloatTask(Context context, boolean fullscreen) {
        if (context == null) {
            ScreenshotLog.error("Utils", "disableFloatTask failed with null context");
            return;
        }

        // The immersive flag comes from the caller; notShowToast is always true.
        Intent intent = new Intent("huawei.action.floattasks.STATUS_BAR_STATE_CHANGED");
        intent.putExtra("immersiveFullScreen", fullscreen);
        intent.putExtra("notShowToast", true);
        intent.setPackage("com.huawei.android.FloatTasks");
        String permission = "com.huawei.android.FloatTasks.readPermission";

        // With a receiver permission, only receivers in the target package that hold that
        // permission get the broadcast.
        context.sendBroadcast(intent, permission);
    }

    /**
     * Reports setup as unfinished when either setting is 0. A missing first setting throws before
     * the second is read, and any missing setting gives false.
     */
    public static boolean isOobeMode(Context context) {
        if (context == null) {
            return false;
        }
        try {
            int userSetupComplete =
                    Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    SettingsEx.Secure.getUserSetupComplete());
            int deviceProvisioned =
                    Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                            "device_provisioned");
            ScreenshotLog.info("Utils", " userSetupComplete = "
                    + userSetupComplete + " deviceProvisioned = " + deviceProvisioned);
            if (userSetupComplete == 0 || deviceProvisioned == 0) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
            ScreenshotLog.error("Utils", "isOOBEMode SettingNotFoundException.");
        }
        return false;
    }

    public static void showToast(Context context, int stringId) {
        if (context == null) {
            return;
        }
        // The theme is applied to the application context before the toast is built from it.
        Context toastContext = context.getApplicationContext();
        if (toastContext == null) {
            return;
        }
        toastContext.setTheme(R.style.EditorTheme);
        Toast toast = Toast.makeText(toastContext, toastContext.getResources().getString(stringId),
                Toast.LENGTH_SHORT);
        // Extra window flags must be added to the toast's params before show(), which is why they
        // are set here.
        WindowManager.LayoutParams lp = ToastEx.getWindowParams(toast);
        WindowManagerEx.LayoutParamsEx lpEx = new WindowManagerEx.LayoutParamsEx(lp);
        lpEx.addHwFlags(128);
        toast.show();
    }

    /**
     * Substring match on the upper-cased board: a board of "alt-x" becomes "ALT-X" and matches.
     * The "UNKOWN" default matches neither.
     */
    public static boolean isAltOrTgwBoard() {
        String boardType = getBoardType();
        ScreenshotLog.info("Utils", "boardType:" + boardType);
        if (TextUtils.isEmpty(boardType)) {
            return false;
        }
        return boardType.contains("ALT") || boardType.contains("TGW");
    }

    /**
     * Matches every board isAltOrTgwBoard accepts, plus two more substrings.
     */
    public static boolean isSpecialBoard() {
        String boardType = getBoardType();
        ScreenshotLog.info("Utils", "boardType:" + boardType);
        if (TextUtils.isEmpty(boardType)) {
            return false;
        }
        return boardType.contains("PAL")
                || boardType.contains("DHF")
                || boardType.contains("ALT")
                || boardType.contains("TGW");
    }

    public static boolean isFoldable() {
        return sIsFoldable;
    }

    /**
     * A null context returns false before any check, even on a tablet. The checks short-circuit in
     * order, so the orientation is read only when the first two are false.
     */
    public static boolean hasNavigationBar(Context context) {
        if (context == null) {
            return false;
        }
        return isTablet() || isFoldedMode() || DisplayHelper.isPortrait(context);
    }

    /**
     * Non-foldable devices return false without querying. Otherwise it is true only when the state
     * is 1 or 11 and the mode is 1 or 7, for example state 11 with mode 7. Any exception is logged
     * and gives false.
     */
    public static boolean isFoldedMode() {
        String errorInfo;
        if (sIsFoldable) {
            //Tahiti foldable
            try {
                int state = HwFoldScreenManagerEx.getFoldableState();
                int mode = HwFoldScreenManagerEx.getDisplayMode();
                ScreenshotLog.info("Utils", "isTahittFoldable state:" + state + " mode:" + mode);
                return (state == 1
                        || state == 11)
                        && (mode == 1
                        || mode == 7);
            } catch (Resources.NotFoundException e) {
                errorInfo = "HwFoldScreenManagerEx Resources NotFoundException";
            } catch (Exception e) {
                errorInfo = "HwFoldScreenManagerEx Exception:" + e.getClass();
            }
            ScreenshotLog.error("Utils", errorInfo);
        }
        return false;
    }

    /**
     * True only for display mode 1 on a foldable. Query failures are logged and give false.
     */
    public static boolean isFoldDisplayModeFull() {
        String errorInfo;
        if (!sIsFoldable) {
            return false;
        }
        getBoardType();
        try {
            int mode = HwFoldScreenManagerEx.getDisplayMode();
            ScreenshotLog.info("Utils", "isFoldDisplayModeFull mode:" + mode);
            return mode == 1;
        } catch (Resources.NotFoundException e) {
            errorInfo = "HwFoldScreenManagerEx Resources NotFoundException";
        } catch (Exception e) {
            errorInfo = "HwFoldScreenManagerEx Exception:" + e.getClass();
        }
        ScreenshotLog.error("Utils", errorInfo);
        return false;
    }

    public static String getBoardType() {
        // Returns "UNKOWN" when the property is unset.
        String boardType = SystemPropertiesEx.get("ro.product.board", "UNKOWN");
        if (!TextUtils.isEmpty(boardType)) {
            // Locale.ENGLISH keeps the upper-casing the same under every device locale.
            boardType = boardType.toUpperCase(Locale.ENGLISH);
        }
        return boardType;
    }

    public static boolean isUseBrandCust() {
        // Logs on every call; the value itself was fixed at class load.
        ScreenshotLog.info("Utils", "isUseBrandCust: " + useBrandCust);
        return useBrandCust;
    }

    public static boolean isGestureNavigationEnabled() {
        // Reads through the application-wide context, so it needs no caller context. A missing
        // setting gives 0, so the result is false.
        int navigationMode = Settings.Secure.getInt(ScreenshotApplication.getAppContext()
                .getContentResolver(), "secure_gesture_navigation", 0);
        return navigationMode == 1;
    }

    /**
     * Defaults to true: a null context, a missing setting (null string) or any value other than
     * the exact "false" all recommend the guide.
     */
    public static boolean isGuideRecommend(Context context) {
        if (context == null) {
            return true;
        }

        String isGuideRecommend = Settings.System.getString(context.getContentResolver(),
                "smartshot_guide_recommend");
        ScreenshotLog.info("Utils", "isGuideRecommend:" + isGuideRecommend);
        return !"false".equals(isGuideRecommend);
    }

    public static void setWarningTextColor(TextView warningView) {
        if (warningView == null || warningView.getResources() == null) {
            return;
        }
        // Resolves the color without a theme, from the view's resources.
        warningView.setTextColor(warningView.getResources()
                .getColor(R.color.system_warning, null));
    }

    /**
     * Returns true for the first prefix that PRODUCT_NAME starts with; a name beginning with "HBN"
     * matches at the third entry. An empty prefix ends the search with false, and the "unknown"
     * default matches none.
     */
    public static boolean isSupportedProduct() {
        ScreenshotLog.info("Utils", "PRODUCT_NAME:" + PRODUCT_NAME);
        if (TextUtils.isEmpty(PRODUCT_NAME)) {
            return false;
        }
        for (String prefix : mProductPrefixes) {
            if (TextUtils.isEmpty(prefix)) {
                return false;
            }
            if (PRODUCT_NAME.startsWith(prefix)) {
                return  true;
            }
        }
        return false;
    }

    /**
     * A null argument is ignored. An IOException from close is logged with the caller's label and
     * swallowed.
     */
    public static void closeQuietly(Closeable closeable, String error) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                ScreenshotLog.error("Utils", error + " close failed, catch IOException");
            }
        }
    }

    /**
     * Two-column (column line) capture is looked for on large screens, a tablet or an unfolded
     * foldable, held in landscape.
     */
    public static boolean isColumnLineEnabled(com.huawei.HwMultiScreenShot.MultiScreenShotService service) {
        // The && short-circuits, so the service is read only on a tablet or an unfolded foldable.
        // The orientation comes from the current configuration, so the result follows rotation.
        return (isTablet() || isFoldDisplayModeFull())
                && service.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }
}
