/*
 * Static helpers for display, system-bar, storage, setup-state and shutter-sound queries. Device
 * properties are read once when the class loads, including an audio stream constant fetched by
 * reflection for the shutter sound. Later calls read live settings, resources and the default
 * display. The shutter sound passes through three classes: SoundLoadTask calls loadShutterSound on
 * a background thread, ShutterSoundLoadListener plays the sample once it is loaded, and
 * SoundPoolReleaser frees that pool a second later.
 */
package com.huawei.smartshot;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.lang.reflect.Field;

public class DisplayUtils {

    /**
     * An empty value means no notch; the property is read once at class load.
     */
    private static final String notchSize = SystemPropertiesEx.get("ro.config.hw_notch_size", "");

    private static final int systemEnforcedStream;
    private static final boolean navbarForceBottom;
    private static final String productName;
    private static final int panelOrientation;

    /**
     * True when either fold property holds any non-empty value.
     */
    public static final boolean foldDisplay = !SystemPropertiesEx.get("ro.config.hw_fold_disp").isEmpty()
            || !SystemPropertiesEx.get("persist.sys.fold.disp.size").isEmpty();
    public static final boolean curvedSideDisplay = !SystemPropertiesEx.get("ro.config.hw_curved_side_disp").isEmpty();
    /**
     * Set by loadShutterSound and read by ShutterSoundLoadListener; each load replaces both
     * values.
     */
    static int shutterSoundId = 0;
    static SoundPool shutterSoundPool = null;
    final static SoundPool.OnLoadCompleteListener soundLoadListener = new ShutterSoundLoadListener();

    static {
        // Stays -1 when the field cannot be read, and that value is then passed to SoundPool as
        // the stream type.
        int stream = -1;

        try {
            Class<?> clazz = Class.forName("android.media.AudioManager");
            Field streamEnforcedField = clazz.getField("STREAM_SYSTEM_ENFORCED");
            stream = streamEnforcedField.getInt(null);
        } catch (ClassNotFoundException e) {
            ScreenshotLog.error("DisplayUtils", "ClassNotFoundException, class name:" + "android.media.AudioManager" + " filed name:" + "STREAM_SYSTEM_ENFORCED");
        } catch (NoSuchFieldException e) {
            ScreenshotLog.error("DisplayUtils", "NoSuchFieldException, class name:" + "android.media.AudioManager" + " filed name:" + "STREAM_SYSTEM_ENFORCED");
        } catch (IllegalArgumentException e) {
            ScreenshotLog.error("DisplayUtils", "IllegalArgumentException, class name:" + "android.media.AudioManager" + " filed name:" + "STREAM_SYSTEM_ENFORCED");
        } catch (IllegalAccessException e) {
            ScreenshotLog.error("DisplayUtils", "IllegalAccessException, class name:" + "android.media.AudioManager" + " filed name:" + "STREAM_SYSTEM_ENFORCED");
        } catch (Exception e) {
            ScreenshotLog.error("DisplayUtils", "Exception:, class name:" + "android.media.AudioManager" + " filed name:" + "STREAM_SYSTEM_ENFORCED");
        }

        systemEnforcedStream = stream;
        productName = SystemPropertiesEx.get("ro.product.name", "unknown");
        panelOrientation = SystemPropertiesEx.getInt("ro.panel.hw_orientation", 0);
        SystemPropertiesEx.get("hw.config.roundcorner", "");
        navbarForceBottom = SystemPropertiesEx.getBoolean("ro.config.navbar_force_bottom", false);
    }

    /**
     * Resolves the attribute against a fixed theme resource instead of the context's own theme,
     * following references. It then loads the colour from the resolved resource id through the
     * caller's resources.
     */
    public static int resolveColorWithFixedTheme(Context context, int customAttrId) {
        TypedValue colorResValue = new TypedValue();
        newWrappedThemeContext(context, 33947656)
                .getTheme().resolveAttribute(customAttrId, colorResValue, true);
        return context.getResources().getColor(colorResValue.resourceId);
    }

    public static int resolveThemeColor(final Context context, int customAttrId) {
        TypedValue colorResValue = new TypedValue();
        context.getTheme().resolveAttribute(customAttrId, colorResValue, true);
        return context.getResources().getColor(colorResValue.resourceId);
    }

    /**
     * Falls back to Surface.ROTATION_0, with a log line, when there is no context or window
     * manager.
     */
    public static int getDisplayRotation(final Context context) {
        String error = null;
        if (context == null) {
            error = "context is null";
        } else {
            WindowManager wm = context.getSystemService(WindowManager.class);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                return display.getRotation();
            }
            error = "windowManager is null";
        }
        ScreenshotLog.info("DisplayUtils", error);

        return Surface.ROTATION_0;
    }

    public static int getNavigationBarHeight(final Context context) {
        return getSystemPropertySize(context.getResources(), "navigation_bar_height");
    }

    public static int getStatusBarHeight(final Context context) {
        return getSystemPropertySize(context.getResources(), "status_bar_height");
    }

    /**
     * True only when the framework's built-in cutout config string exists and is non-empty; any
     * lookup failure is logged and reported as false.
     */
    public static boolean hasDisplayCutout(Context context) {
        String message = null;
        String ret = null;
        if (context == null) {
            return false;
        }

        try {
            Resources res = context.getResources();
            int resId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            ret = resId > 0 ? res.getString(resId) : null;
            return !TextUtils.isEmpty(ret);
        } catch (Resources.NotFoundException e) {
            message = "res.getString catch NotFoundException";
        } catch (NumberFormatException e) {
            message = "get system display number format exception!";
        } catch (Exception e) {
            message = " get system display cutout other exception!";
        }

        ScreenshotLog.error("DisplayUtils", message);
        return false;
    }

    public static boolean isLowStorage() {
        String filePath = Environment.getExternalStorageDirectory().getPath();
        StatFs fs = new StatFs(filePath);
        // Integer division to whole mebibytes rounds down, so 52,428,799 free bytes give 49, which
        // counts as low.
        long space = fs.getAvailableBytes() / 1024 / 1024;
        return space < 50;
    }

    /**
     * Upright rotations (0 and 180) always give true. In other rotations the answer is true only
     * for a fold display of the size checked below, for a panel mounted at 90 or 270 degrees or a
     * navbar forced to the bottom, or for a split navigation bar width of 480 on one specific
     * product name. Every other case gives false.
     */
    public static boolean shouldUseRotatedNavBar(final Context context) {
        boolean ret = true;
        int rotation = getDisplayRotation(context);
        if (!(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) {
            if (foldDisplay) {
                WindowManager windowManager = context.getSystemService(WindowManager.class);
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    Point displaySize = new Point();
                    // The test uses integer division: a 2480 x 2200 size gives 1 and returns true,
                    // while 2200 x 2480 gives 0 and falls through to false. A missing window
                    // manager also falls through to false.
                    display.getRealSize(displaySize);
                    // a roughly square unfolded screen
                    if (displaySize.y != 0 && displaySize.x / displaySize.y == 1) {
                        return ret;
                    }
                }
            } else if (90 == panelOrientation || 270 == panelOrientation || navbarForceBottom) {
                return ret;
            } else {
                // 600 is only the default used when the setting is absent; it is not 480, so an
                // absent setting never matches.
                int splitNaviWidth = 600;
                if (Settings.System.getInt(context.getContentResolver(), "hw_split_navigation_bar_dp", splitNaviWidth) == 480) {
                    if ("HDL-L0J".equals(productName)) {
                        return ret;
                    }
                }
            }
            ret = false;
        }
        return ret;
    }

    /**
     * Replaces the shared pool on each call, allowing at most one stream and using the reflected
     * stream type. The value 1 serves as both the stream limit and the load priority. load returns
     * an id at once while decoding continues, so playback waits for the load-complete listener.
     */
    static void loadShutterSound() {
        final int LOOP_TIMES = 1;
        shutterSoundPool = new SoundPool(LOOP_TIMES, systemEnforcedStream, 0);
        String path = "/system/media/audio/ui/camera_click.ogg";

        shutterSoundId = shutterSoundPool.load(path, LOOP_TIMES);
    }

    /**
     * A non-zero enable_navbar value is reported as not shown. Otherwise the bar counts as shown
     * unless navigationbar_is_min is non-zero; both settings default to 0, so missing settings
     * mean shown.
     */
    public static boolean isNavigationBarShown(final Context context) {
        int naviBarStatus = Settings.Global.getInt(context.getContentResolver(), "enable_navbar", 0);
        if (naviBarStatus != 0) {
            return false;
        }

        int minBarStatus = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0);
        return minBarStatus == 0;
    }

    private static ContextThemeWrapper newWrappedThemeContext(
            Context context, int themeRes) {
        return new ContextThemeWrapper(context, themeRes);
    }

    /**
     * Looks up an android-package dimen by name and returns its pixel size, or 0 when no such
     * resource exists.
     */
    private static int getSystemPropertySize(final Resources resources, final String name) {
        int resourcesId = resources.getIdentifier(name, "dimen", "android");
        if (resourcesId > 0) {
            return resources.getDimensionPixelSize(resourcesId);
        }

        return 0;
    }

    public static boolean hasNotch() {
        return !TextUtils.isEmpty(notchSize);
    }

    /**
     * True when either setup flag is 0. If either setting is missing, the exception path returns
     * false.
     */
    public static boolean isOobeMode(Context context) {
        boolean oobeMode = false;
        try {
            int userSetupComplete = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "user_setup_complete");
            int deviceProvisioned = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "device_provisioned");
            ScreenshotLog.info("DisplayUtils", " userSetupComplete = " + userSetupComplete + " deviceProvisioned = " + deviceProvisioned);
            if (userSetupComplete == 0 || deviceProvisioned == 0) {
                oobeMode = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            oobeMode = false;
            ScreenshotLog.error("DisplayUtils", "isOOBEMode --> SettingNotFoundException:");
        }
        return oobeMode;
    }

    /**
     * A null context counts as portrait; otherwise only ORIENTATION_PORTRAIT counts, so a square
     * or undefined orientation gives false.
     */
    public static boolean isPortrait(Context context) {
        if (context == null) {
            return true;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
