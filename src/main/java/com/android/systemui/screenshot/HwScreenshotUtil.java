/*
 * Captures the screen and routes the captured image to its next step: editing, sharing, deletion,
 * EXIF tagging and user feedback. The capture entry point, getScreenshotBitmap, chooses between a
 * fold-display capture, a single-hand-mode crop, a landscape notch crop over a live wallpaper, and
 * a plain full-screen capture. Most captures reach the screen through a reflective call to
 * screenshot_ext_hw on SurfaceControl. isDualDisplayFoldDevice writes the shared static
 * foldDisplayId, and getScreenshotBitmap reads that value right after calling it. Failures are
 * logged and turned into null results or no-ops instead of being thrown to callers.
 */
package com.android.systemui.screenshot;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.OperationCanceledException;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceControl;
import android.view.WindowManager;

import com.android.systemui.screenshot.util.DeviceTypeUtils;
import com.android.systemui.screenshot.util.DisplayUtils;
import com.android.systemui.screenshot.util.KnuckleScreenshot;
import com.android.systemui.screenshot.util.ScreenshotHandler;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.android.systemui.screenshot.util.SpecialModeUtils;
import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.app.StatusBarManagerEx;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.view.DisplayEx;
import com.huawei.android.view.DisplayInfoEx;
import com.huawei.screenrecorder.activities.SurfaceControlEx;
import com.huawei.screenshot.PhotoEditorActivity2;
import com.huawei.screenshot.ScreenshotApplication;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import shared.ability.launch.AbilityLauncher;
import com.huawei.screenshot.utils.LogBuilder;

public class HwScreenshotUtil {
    /**
     * Set once in the static block: true on debuggable builds, and also on non-debuggable builds
     * whose log user type is 3 or 5.
     */
    public static final boolean isBetaVersion;
    /**
     * When true, the EXIF Model written by saveExifAttributes is "UNKNOWN", unless hardwareExpose
     * is also true.
     */
    private static final boolean buildHide = SystemPropertiesEx.getBoolean("ro.build.hide", false);
    /**
     * Overrides buildHide in saveExifAttributes, so the real model name is written again.
     */
    private static final boolean hardwareExpose = SystemPropertiesEx.getBoolean("ro.build.hardware_expose", false);
    /**
     * Holds the first field of the ro.config.hw_fold_disp property. isDualDisplayFoldDevice writes
     * it only when the property passes its checks. Before that it stays 0.
     */
    private static int foldDisplayId = 0;
    
    static {
        // A missing ro.logsystem.usertype defaults to 1, which is not 3 or 5. So a non-debuggable
        // build with no such property is not a beta version.
        boolean isBuildDebugable = SystemPropertiesEx.getBoolean("ro.debuggable", false);
        int logSwitch = SystemPropertiesEx.getInt("ro.logsystem.usertype", 1);
        ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", "isBetaVersion isDebugable:" + isBuildDebugable + " logType:" + logSwitch);
        boolean isDebugable = isBuildDebugable;
        if (!isBuildDebugable) {
            if (logSwitch == 3 || logSwitch == 5) {
                isDebugable = true;
            } else {
                isDebugable = false;
            }
        }
        isBetaVersion = isDebugable;
    }

    /**
     * Returns a new ARGB_8888 bitmap. The source is drawn with its saturation changed, then
     * covered by a full-canvas tint. The source is left unchanged. A null or recycled source gives
     * null.
     */
    public static Bitmap saturateAndTint(Bitmap bitmap, float saturation, int tintColor, float alpha) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (outBitmap == null) {
            return outBitmap;
        }
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        // The alpha fraction replaces the tint's own alpha byte. For example, alpha 0.5 gives
        // (int) 127.5 = 127, so 0xFF336699 becomes 0x7F336699. An alpha outside 0..1 only logs,
        // and the tint is drawn with its original alpha.
        int alphaInt = (int) (255.0f * alpha);
        if (alphaInt < 0 || alphaInt > 255) {
            ScreenshotLog.warn("HideApiUtils", "setAlphaComponent alpha must be between 0 and 255.");
        } else {
            tintColor = (tintColor & 16777215) | (alphaInt << 24);
        }
        canvas.drawColor(tintColor);
        return outBitmap;
    }

    /**
     * A null URI only logs. Car devices hand the image to the gallery ability with read/write
     * grants. Other devices run the screenshot animation, collapse the status bar, dismiss the
     * keyguard and then open the photo editor.
     */
    static void enterEditorActivity(Uri imageUri, boolean needDelImage, AnimatorParams params, Runnable postRunnable, boolean isYuvData) {
        if (imageUri == null) {
            ScreenshotLog.warnArgs("GlobalScreenshot.HwScreenshotUtil", "enterEditorActivity return ", imageUri == null);
        } else if (DeviceTypeUtils.isCar()) {
            Context context = ScreenshotApplication.getAppContext();
            Intent exIntent = new Intent();
            exIntent.setClassName("com.huawei.ohos.photos", "com.huawei.ohos.photos.MainAbility");
            exIntent.setAction("ohos.want.action.viewData");
            exIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            exIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            exIntent.setDataAndType(imageUri, "image/*");
            exIntent.putExtra("clickThumbnailTime", System.currentTimeMillis());
            ScreenshotLog.debug("GlobalScreenshot.HwScreenshotUtil", "Go to Z gallery.");
            // AbilityLauncher failures are only logged. Car devices have no editor or preview
            // fallback.
            try {
                AbilityLauncher.startAbility(context, exIntent);
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                ScreenshotLog.errorWithThrowable("GlobalScreenshot.HwScreenshotUtil", "Go to Z gallery failed! ", e);
            }
        } else {
            Context context = ScreenshotApplication.getAppContext();
            try {
                ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", "removeViewAndDoAnimation enterEditorActivityForAndroid");
                // The animation, status-bar collapse and keyguard dismissal all run inside the
                // try. A failure in any of them is caught by the generic handler below, and the
                // editor is then not started.
                ScreenshotAnimator.getInstance().runAnimation(postRunnable, null);
                collapseStatusBar(context);
                ScreenshotUtil.dismissKeyguard();
                context.startActivity(createEditorIntent(imageUri, params, isYuvData));
            } catch (ActivityNotFoundException e2) {
                ScreenshotLog.errorWithThrowable("GlobalScreenshot.HwScreenshotUtil", "enterEditorActivity ActivityNotFoundException start photo editor failed, start preview.", e2);
                try {
                    context.startActivity(createPreviewIntent(context, imageUri, needDelImage));
                } catch (ActivityNotFoundException e3) {
                    ScreenshotLog.errorWithThrowable("GlobalScreenshot.HwScreenshotUtil", "enterPreviewActivity ActivityNotFoundException start preview also failed.", e3);
                } catch (Exception e4) {
                    ScreenshotLog.errorWithThrowable("GlobalScreenshot.HwScreenshotUtil", "enterPreviewActivity startActivity failed ", e4);
                }
            } catch (Exception e5) {
                ScreenshotLog.errorWithThrowable("GlobalScreenshot.HwScreenshotUtil", "enterEditorActivity startActivity failed ", e5);
            }
        }
    }

    /**
     * Captures the screen while single-hand mode has shrunk the display, cropping to the
     * three-quarter area that mode occupies. For forLazyMode, the output size is also scaled to
     * three quarters.
     */
    private static Bitmap getSpecialModeScreenshot(Context context, boolean forLazyMode, int width, int height) {
        Rect sourceCrop = null;
        int screenshotWidth;
        // If the service is not a WindowManager, dm keeps its zero defaults. The crop rectangles
        // below then collapse to zero size.
        Object windowService = context.getSystemService("window");
        WindowManager wm = null;
        if (windowService instanceof WindowManager) {
            wm = (WindowManager) context.getSystemService("window");
        }
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        }
        // Single-hand mode shrinks the screen to three quarters towards the left or right corner
        int specialModeState = SpecialModeUtils.getSingleHandModeState(context);
        // State 1 keeps the lower-left area. On a 1080x2340 display this is Rect(0, 585, 810,
        // 2340). State 2 keeps the lower-right area, Rect(270, 585, 1080, 2340).
        if (specialModeState == 1) {
            sourceCrop = new Rect(0, (int) (((float) dm.heightPixels) * 0.25f), (int) (((float) dm.widthPixels) * 0.75f), dm.heightPixels);
        } else if (specialModeState == 2) {
            int left = (int) (((float) dm.widthPixels) * 0.25f);
            int top = (int) (((float) dm.heightPixels) * 0.25f);
            screenshotWidth = dm.widthPixels;
            sourceCrop = new Rect(left, top, screenshotWidth, dm.heightPixels);
        } else {
            // With any other state, sourceCrop stays null, and null is passed through as the crop.
            ScreenshotLog.info("SpecialModeUtils", "getScreenshotRect: state not left or right.");
        }
        if (forLazyMode) {
            // Masking with -16 clears the low four bits, rounding down to a multiple of 16. For
            // example, 1080 * 0.75 = 810 becomes 800, and 2340 * 0.75 = 1755 becomes 1744.
            screenshotWidth = ((int) (((float) width) * 0.75f)) & -16;
            int screenshotHeight = ((int) (((float) height) * 0.75f)) & -16;
            // Layers 0 through Integer.MAX_VALUE are passed, so no layer range is excluded. The
            // identity transform is off and the rotation is 0.
            Bitmap screenshot = reflectScreenshotWithOptions(sourceCrop, screenshotWidth, screenshotHeight, 0, Integer.MAX_VALUE, false, 0);
            ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", "LazyMode screenshot, smallWidth:" + screenshotWidth + " smallHeight:" + screenshotHeight + " sourceCrop:" + sourceCrop);
            return screenshot;
        }
        Bitmap screenshot = reflectScreenshotWithOptions(sourceCrop, width, height, 0, Integer.MAX_VALUE, false, 0);
        ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", "LazyMode partialScreenshot, Width:" + width + " Height:" + height + " sourceCrop:" + sourceCrop);
        return screenshot;
    }

    /**
     * Returns the current screen as a bitmap, or null when the context is null or the capture
     * fails. The branch is chosen from the fold-device check, the single-hand state, the notch and
     * the rotation.
     */
    public static Bitmap getScreenshotBitmap(Context context, boolean forLazyMode) {
        if (context == null) {
            ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", "getScreenshotBitmap with null context");
            return null;
        }
        Bitmap result = null;
        // isDualDisplayFoldDevice must run first, because it refreshes foldDisplayId, which the
        // capture below reads.
        if (isDualDisplayFoldDevice()) {
            DisplayManager displayManager = context.getSystemService(DisplayManager.class);
            if (displayManager == null) {
                ScreenshotLog.error("GlobalScreenshot.HwScreenshotUtil", "getBitmapBali displayManager empty ");
            } else {
                Display[] displays = displayManager.getDisplays();
                if (displays == null || displays.length == 0) {
                    ScreenshotLog.error("GlobalScreenshot.HwScreenshotUtil", "getBitmapBali display empty ");
                } else {
                    // Both the crop size and the output size come from foldDisplayId, so the
                    // rectangle is square.
                    int foldWidth = foldDisplayId;
                    int foldHeight = foldDisplayId;
                    String tag = "GlobalScreenshot.HwScreenshotUtil";
                    try {
                        result = SurfaceControlEx.screenshotHW(1, new Rect(0, 0, foldWidth, foldHeight), foldWidth, foldHeight, 2);
                    } catch (IllegalArgumentException e) {
                        ScreenshotLog.errorWithThrowable(tag, "screenshotHW IllegalArgumentException ", e);
                    } catch (Exception e2) {
                        ScreenshotLog.errorWithThrowable(tag, LogBuilder.withException(e2, LogBuilder.start("screenshotHW Exception ")), e2);
                    }
                    // Whether or not the capture succeeded, this branch returns here. It never
                    // falls through to the default-display path.
                    ScreenshotLog.warn("GlobalScreenshot.HwScreenshotUtil", LogBuilder.start("getBitmapBali display end ").append(result != null ? false : true).toString());
                    return result;
                }
            }
            return result;
        }
        // The size comes from the default display's logical width and height, so it follows the
        // current rotation.
        DisplayInfoEx display_info = DisplayEx.getDisplayInfo(context.getSystemService(WindowManager.class).getDefaultDisplay().getDisplayId());
        int screenshotWidth = display_info.getLogicalWidth();
        int screenshotHeight = display_info.getLogicalHeight();
        try {
            KnuckleScreenshot.enableKnuckleScreenshot();
            // The single-hand crop is used only when SpecialModeUtils.wmsSingleMode is set and the
            // mode state is nonzero.
            if (SpecialModeUtils.wmsSingleMode ? SpecialModeUtils.getSingleHandModeState(context) != 0 : false) {
                result = getSpecialModeScreenshot(context, forLazyMode, screenshotWidth, screenshotHeight);
            } else {
                boolean isNotchStatus = ScreenshotUtil.hasNotch(context);
                int rotation = display_info.getRotation();
                ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", "getScreenshotBitmap isNotchStatus " + isNotchStatus + " rotation " + rotation);
                if (isNotchStatus) {
                    // Rotations 1 and 3 are the two landscape orientations. With a notch, the
                    // capture goes through getWallpaperScreenshot, which can trim the status-bar
                    // strip on one side.
                    if (rotation == 1 || rotation == 3) {
                        result = getWallpaperScreenshot(context, screenshotWidth, screenshotHeight, rotation);
                    } else {
                        Rect screenshotRect = new Rect(0, 0, screenshotWidth, screenshotHeight);
                        result = reflectScreenshot(screenshotRect, screenshotWidth, screenshotHeight, rotation);
                    }
                } else {
                    Rect screenshotRect = new Rect(0, 0, screenshotWidth, screenshotHeight);
                    result = reflectScreenshot(screenshotRect, screenshotWidth, screenshotHeight, rotation);
                }
                ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", "common screenshot, width:" + screenshotWidth + " height:" + screenshotHeight);
            }
        } catch (IllegalArgumentException e3) {
            ScreenshotLog.error("GlobalScreenshot.HwScreenshotUtil", "getScreenshotBitmap catch IllegalArgumentException.");
        }
        if (!(result == null || result.isRecycled())) {
            ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", LogBuilder.start("getScreenshotBitmap screenshot_ext_hw color space:").append(result.getColorSpace()).toString());
        }
        return result;
    }

    /**
     * True only when ro.config.hw_fold_disp has exactly nine comma-separated fields, field 1 is 0,
     * field 8 is 1, and the fold display mode is 3.
     */
    public static boolean isDualDisplayFoldDevice() {
        String hw_fold_disp = SystemPropertiesEx.get("ro.config.hw_fold_disp");
        boolean isDualDisplayFoldDevice = false;
        String tag = "GlobalScreenshot.HwScreenshotUtil";
        // An empty property splits into one empty field, which fails the length check and gives
        // false without a parse error.
        String[] hw_fold_disp_array = hw_fold_disp.split(",");
        try {
            if (hw_fold_disp_array != null && hw_fold_disp_array.length == 9 && Integer.parseInt(hw_fold_disp_array[1]) == 0 && Integer.parseInt(hw_fold_disp_array[8]) == 1) {
                ScreenshotLog.info(tag, "isDualDisplayFoldDevice true");
                // foldDisplayId is recorded as soon as the property passes its checks, even if the
                // mode check below then returns false.
                foldDisplayId = Integer.parseInt(hw_fold_disp_array[0]);
                isDualDisplayFoldDevice = true;
            }
        } catch (NumberFormatException e) {
            ScreenshotLog.errorWithThrowable(tag, "isDualDisplayFoldDevice error", e);
        }
        if (!isDualDisplayFoldDevice) {
            ScreenshotLog.info(tag, "isDualDisplayFoldDevice false");
        } else {
            // A property that matches is still rejected unless the current fold display mode is 3.
            // So the result can change between calls on the same device.
            int mode = HwFoldScreenManagerEx.getDisplayMode();
            if (mode != 3) {
                isDualDisplayFoldDevice = false;
            }
        }
        return isDualDisplayFoldDevice;
    }

    // Hidden SurfaceControl API, reached through reflection
    private static Bitmap reflectScreenshot(Rect sourceCrop, int width, int height, int rotation) {
        String tag = "HideApiUtils";
        try {
            Method method = SurfaceControl.class.getMethod("screenshot_ext_hw", new Class[]{Rect.class, Integer.TYPE, Integer.TYPE, Integer.TYPE});
            method.setAccessible(true);
            // The method is invoked with SurfaceControl.class as the receiver, which reflection
            // ignores for a static method. A result that is not a Bitmap becomes null.
            Object result = method.invoke(SurfaceControl.class, new Object[]{sourceCrop, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(rotation)});
            return result instanceof Bitmap ? (Bitmap) result : null;
        } catch (NoSuchMethodException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("screenshot_ext_hw fail e class ： ");
            sb.append(e.getClass());
            ScreenshotLog.errorWithThrowable(tag, sb.toString(), e);
            return null;
        } catch (InvocationTargetException ie) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("screenshot_ext_hw fail e class ： ");
            sb2.append(ie.getClass());
            ScreenshotLog.errorWithThrowable(tag, sb2.toString(), ie);
            return null;
        } catch (IllegalAccessException iea) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("screenshot_ext_hw fail e class ： ");
            sb3.append(iea.getClass());
            ScreenshotLog.errorWithThrowable(tag, sb3.toString(), iea);
            return null;
        } catch (Exception e2) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append("screenshot_ext_hw fail exception class ： ");
            sb4.append(e2.getClass());
            ScreenshotLog.errorWithThrowable(tag, sb4.toString(), e2);
            return null;
        }
    }

    /**
     * Calls the seven-argument overload of screenshot_ext_hw, which also takes a layer range and
     * an identity-transform flag. Its failure handling matches reflectScreenshot, logging and
     * returning null.
     */
    private static Bitmap reflectScreenshotWithOptions(Rect sourceCrop, int width, int height, int minLayer, int maxLayer, boolean useIdentityTransform, int rotation) {
        String tag = "HideApiUtils";
        try {
            Method method = SurfaceControl.class.getMethod("screenshot_ext_hw", new Class[]{Rect.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Integer.TYPE});
            method.setAccessible(true);
            Object result = method.invoke(SurfaceControl.class, new Object[]{sourceCrop, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(minLayer), Integer.valueOf(maxLayer), Boolean.valueOf(useIdentityTransform), Integer.valueOf(rotation)});
            return result instanceof Bitmap ? (Bitmap) result : null;
        } catch (NoSuchMethodException ne) {
            StringBuilder sb = new StringBuilder();
            sb.append("screenshot_ext_hw2 fail e class ： ");
            sb.append(ne.getClass());
            ScreenshotLog.errorWithThrowable(tag, sb.toString(), ne);
            return null;
        } catch (InvocationTargetException e) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("screenshot_ext_hw2 fail e class ： ");
            sb2.append(e.getClass());
            ScreenshotLog.errorWithThrowable(tag, sb2.toString(), e);
            return null;
        } catch (IllegalAccessException ie) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append("screenshot_ext_hw2 fail e class ： ");
            sb3.append(ie.getClass());
            ScreenshotLog.errorWithThrowable(tag, sb3.toString(), ie);
            return null;
        } catch (Exception e2) {
            StringBuilder sb4 = new StringBuilder();
            sb4.append("screenshot_ext_hw2 fail exception class ： ");
            sb4.append(e2.getClass());
            ScreenshotLog.errorWithThrowable(tag, sb4.toString(), e2);
            return null;
        }
    }

    /**
     * Stamps the current time into all three EXIF date fields. It writes Make unless brand
     * customization is in use, writes Model unless the build is hidden, and writes Orientation. It
     * then saves the file, and an IOException is logged, not thrown.
     */
    public static void saveExifAttributes(ExifInterface exif, Location location, int rotation) {
        try {
            // This is the colon-separated date layout that EXIF uses for its DateTime fields.
            String time = DateFormat.format("yyyy:MM:dd kk:mm:ss", System.currentTimeMillis()).toString();
            exif.setAttribute("DateTime", time);
            exif.setAttribute("DateTimeOriginal", time);
            exif.setAttribute("DateTimeDigitized", time);
            if (!ScreenshotUtil.isUseBrandCust()) {
                exif.setAttribute("Make", "ACME");
            }
            // Model is hidden only when buildHide is true and hardwareExpose is false. For
            // example, buildHide=true with hardwareExpose=true writes Build.MODEL.
            boolean hideModel = true;
            if (!buildHide || hardwareExpose) {
                hideModel = false;
            }
            exif.setAttribute("Model", hideModel ? "UNKNOWN" : Build.MODEL);
            // A negative rotation leaves Orientation untouched. The standard EXIF codes are used:
            // 90 maps to 6, 180 to 3 and 270 to 8. Any other non-negative value, 0 included, maps
            // to 1 (normal).
            if (rotation >= 0) {
                int orientationDegree;
                if (rotation == 90) {
                    orientationDegree = 6;
                } else if (rotation == 180) {
                    orientationDegree = 3;
                } else if (rotation != 270) {
                    orientationDegree = 1;
                } else {
                    orientationDegree = 8;
                }
                exif.setAttribute("Orientation", String.valueOf(orientationDegree));
            }
            exif.saveAttributes();
        } catch (IOException ioe) {
            ScreenshotLog.errorWithThrowable("GlobalScreenshot.HwScreenshotUtil", "saveAttributes catch IOException!", ioe);
        } catch (Exception e) {
            ScreenshotLog.errorWithThrowable("GlobalScreenshot.HwScreenshotUtil", LogBuilder.withException(e, LogBuilder.start("saveAttributes catch Exception!")), e);
        }
    }

    /**
     * Opens a system chooser to share the image as JPEG. With a null URI it only shows the failure
     * toast, and only if the context is non-null.
     */
    static void shareScreenshot(Context context, Uri mUri) {
        ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", "shareScreenshot");
        if (mUri != null) {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra("android.intent.extra.STREAM", mUri);
            Intent sender = Intent.createChooser(shareIntent, context.getText(R.string.screenshot_share));
            // NEW_TASK is needed because the context may not be an Activity. CLEAR_TASK starts the
            // chooser in a fresh task.
            sender.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            String tag = "GlobalScreenshot.HwScreenshotUtil";
            try {
                ScreenshotUtil.dismissKeyguard();
                context.startActivity(sender);
            } catch (ActivityNotFoundException e) {
                ScreenshotLog.errorWithThrowable(tag, LogBuilder.start("shareScreenshot catch ActivityNotFoundException: ").append(e.getMessage()).toString(), e);
            } catch (Exception e2) {
                ScreenshotLog.errorWithThrowable(tag, "shareScreenshot catch Exception.", e2);
            }
        } else if (context != null) {
            showHwThemeToast(context, context.getString(R.string.screenshot_fail_tips), 0);
        }
    }

    /**
     * Used for landscape notch captures. With a live wallpaper, the status-bar strip is cut from
     * the side given by the rotation. Otherwise the full screen is captured.
     */
    private static Bitmap getWallpaperScreenshot(Context context, int screenshotWidth, int screenshotHeight, int rotation) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        int statusBarHeight = 0;
        // The strip width stays 0 when DisplayUtils reports no notch. Both crops then cover the
        // full screen.
        if (DisplayUtils.hasNotch()) {
            statusBarHeight = GuideAnimationUtils.getStatusBarHeight(context);
        }
        // getWallpaperInfo is non-null only for a live wallpaper, so a static image wallpaper
        // takes the full-screen path below.
        if (wallpaperManager != null && wallpaperManager.getWallpaperInfo() != null) {
            Rect screenshotRect = null;
            int realWidth = screenshotWidth;
            // Rotation 3 drops the strip on the right, and other rotations drop it on the left.
            // For example, with width 2340 and strip 80, rotation 3 gives Rect(0, 0, 2260, h) and
            // rotation 1 gives Rect(80, 0, 2340, h). Both have an output width of 2260.
            if (rotation == 3) {
                int realWidth2 = screenshotWidth - statusBarHeight;
                screenshotRect = new Rect(0, 0, realWidth2, screenshotHeight);
                realWidth = realWidth2;
            } else {
                screenshotRect = new Rect(statusBarHeight, 0, screenshotWidth, screenshotHeight);
                realWidth = screenshotWidth - statusBarHeight;
            }
            return reflectScreenshot(screenshotRect, realWidth, screenshotHeight, rotation);
        }
        ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", "service or wallpaperManager not live photo!");
        Rect screenshotRectNormal = new Rect(0, 0, screenshotWidth, screenshotHeight);
        return reflectScreenshot(screenshotRectNormal, screenshotWidth, screenshotHeight, rotation);
    }

    /**
     * A null context only logs a warning.
     */
    public static void collapseStatusBar(Context context) {
        if (context == null) {
            ScreenshotLog.warn("GlobalScreenshot.HwScreenshotUtil", "collapsePanels failed with null context");
        } else {
            StatusBarManagerEx.collapsePanels(context);
        }
    }

    /**
     * Deletes the row behind the image URI with no selection. Null arguments are rejected with a
     * log, and every exception is logged, not thrown.
     */
    public static void deleteScreenshotData(ContentResolver resolver, Uri mUri) {
        if (resolver == null || mUri == null) {
            ScreenshotLog.error("GlobalScreenshot.HwScreenshotUtil", "deleteSaveImageInBackgroundData invalid input parameter.");
            return;
        }
        String tag = "GlobalScreenshot.HwScreenshotUtil";
        try {
            // The empty selection and empty argument array put no filter on the delete beyond the
            // URI itself.
            if (resolver.delete(mUri, "", new String[0]) < 0) {
                ScreenshotLog.warn(tag, "deleteSaveImageInBackgroundData failed");
            }
        } catch (SQLException sqle) {
            ScreenshotLog.error(tag, "deleteSaveImageInBackgroundData Invalid sql ");
        } catch (IllegalStateException | OperationCanceledException e) {
            ScreenshotLog.errorWithThrowable(tag, "deleteSaveImageInBackgroundData catch ", e);
        } catch (SecurityException e2) {
            ScreenshotLog.errorWithThrowable(tag, "deleteSaveImageInBackgroundData SecurityException.", e2);
        } catch (IllegalArgumentException e3) {
            ScreenshotLog.errorWithThrowable(tag, "deleteSaveImageInBackgroundData IllegalArgumentException.", e3);
        } catch (Exception e4) {
            ScreenshotLog.errorWithThrowable(tag, LogBuilder.withException(e4, LogBuilder.start("deleteSaveImageInBackgroundData catch ")), e4);
        }
    }

    public static boolean isBuildHidden() {
        return buildHide;
    }

    /**
     * True when at least one activity in the multi-screenshot package handles the crop action and
     * matches the default category. A missing PackageManager or a null result list gives false.
     */
    public static boolean hasSmartShotActivity(Context smartShotContext) {
        boolean hasMatch = true;
        PackageManager pm = smartShotContext.getPackageManager();
        String tag = "GlobalScreenshot.HwScreenshotUtil";
        if (pm == null) {
            ScreenshotLog.info(tag, "isMergedSmartShot packageManager is null ");
            return false;
        }
        Intent intent = new Intent();
        intent.setAction("com.huawei.smartshot.CropActivity");
        intent.setPackage("com.huawei.HwMultiScreenShot");
        List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (matches == null) {
            ScreenshotLog.info(tag, "isMergedSmartShot list is null ");
            return false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("isMergedSmartShot match list size:");
        sb.append(matches.size());
        ScreenshotLog.info(tag, sb.toString());
        if (matches.size() <= 0) {
            hasMatch = false;
        }
        return hasMatch;
    }

    /**
     * True only when the package resolves and is enabled. An empty name, a missing PackageManager
     * or an unknown package all give false.
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        boolean isInstalled = false;
        if (TextUtils.isEmpty(pkgName)) {
            ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", "isPkgInstalled, pkgName is isEmpty");
            return false;
        }
        PackageManager pManager = context.getPackageManager();
        if (pManager == null) {
            ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", "isPkgInstalled, packageManager is null");
            return false;
        }
        ApplicationInfo appInfo = null;
        try {
            appInfo = pManager.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException nnfe) {
            ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", "isPkgInstalled, PackageManager.NameNotFoundException");
        }
        ScreenshotLog.debug("GlobalScreenshot.HwScreenshotUtil", "isPkgInstalled, appInfo = " + appInfo);
        if (appInfo == null || !appInfo.enabled) {
            isInstalled = false;
        } else {
            isInstalled = true;
        }
        return isInstalled;
    }

    /**
     * Builds the explicit editor intent. YUV data is labelled PNG and other data JPEG, and
     * read/write grants are given on the URI.
     */
    static Intent createEditorIntent(Uri imageUri, AnimatorParams params, boolean isYuvData) {
        Intent editIntent = new Intent(ScreenshotApplication.getAppContext(), PhotoEditorActivity2.class);
        editIntent.setDataAndType(imageUri, isYuvData ? "image/png" : "image/jpeg");
        editIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tags the parameters with the foreground activity's class name before attaching them. A
        // null params is still added as a null extra.
        if (params != null) {
            params.setTag(ScreenshotUtil.getCurrentActivityClassName());
        }
        editIntent.putExtra("AnimatorParams", params);
        editIntent.putExtra("WithScrollshot", true);
        editIntent.putExtra("StartFrom", "com.android.systemui:screenshot");
        return editIntent;
    }

    /**
     * The URI goes in as a string, so a null URI arrives as the text "null".
     */
    static Intent createPreviewIntent(Context context, Uri imageUri, boolean needDelImage) {
        Intent previewIntent = new Intent(context, HwActionsPanelActivity.class);
        previewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        previewIntent.putExtra("ImageUri", String.valueOf(imageUri));
        previewIntent.putExtra("NeedDelImg", needDelImage);
        return previewIntent;
    }

    /**
     * Gives three kinds of failure feedback, in order: a 16 ms vibration, a toast with the
     * message, and a notify broadcast with no URI, time 0, result 1 and the same message ID.
     */
    public static void showScreenshotFailTips(Context context, int messageId) {
        if (context != null) {
            context.getSystemService(Vibrator.class).vibrate(16);
            showHwThemeToast(context, context.getResources().getString(messageId), 0);
            sendScreenshotNotify(context, null, 0, 1, messageId);
        }
    }

    /**
     * Starts the multi-screenshot service by explicit component. Afterwards, when needDelImage is
     * set, it deletes the saved image, whether or not the service started.
     */
    public static void startScrollScreenshotService(Context context, Uri mUri, boolean needDelImage) {
        if (context == null) {
            ScreenshotLog.error("GlobalScreenshot.HwScreenshotUtil", "scrollScreenshot failed with null context");
            return;
        }
        String tag = "GlobalScreenshot.HwScreenshotUtil";
        String logInfo = "Can't start load multi-screenshot service.";
        try {
            Intent scrollIntent = new Intent();
            scrollIntent.setAction("com.huawei.HwMultiScreenShot.start");
            scrollIntent.setClassName("com.huawei.HwMultiScreenShot", "com.huawei.HwMultiScreenShot.MultiScreenShotService");
            context.startService(scrollIntent);
        } catch (SecurityException e) {
            ScreenshotLog.errorWithThrowable(tag, "scrollScreenshot catch SecurityException: ", e);
        } catch (Exception e2) {
            ScreenshotLog.errorWithThrowable(tag, logInfo, e2);
        }
        if (needDelImage) {
            deleteScreenshotData(context.getContentResolver(), mUri);
        }
    }

    /**
     * Builds the screenshot notify intent and posts it to ScreenshotHandler inside a
     * RawSpanComparator built with the context.
     */
    public static void sendScreenshotNotify(Context mContext, Uri mUri, long mImageTime, int result, int msgId) {
        String tag = "GlobalScreenshot.HwScreenshotUtil";
        if (mContext == null) {
            ScreenshotLog.error(tag, "context should not be null");
            return;
        }
        Intent notifyIntent = new Intent("com.android.systemui.action.SCREEN_SHOT_NOTIFY");
        // The uri extra is added only for a non-null URI. message_id is added only for positive
        // IDs, so 0 and negative values leave it out.
        if (mUri != null) {
            notifyIntent.putExtra("uri", mUri.toString());
        }
        notifyIntent.putExtra("result", result);
        notifyIntent.putExtra("time", mImageTime);
        notifyIntent.putExtra("ticker", true);
        notifyIntent.putExtra("is_multi_screenshot", true);
        if (msgId > 0) {
            notifyIntent.putExtra("message_id", msgId);
        }
        ScreenshotHandler.postTask(new RawSpanComparator(mContext, notifyIntent));
    }

    /**
     * Does nothing for a null context. Off the main thread, the ToastRunnable runs at once on the
     * calling thread. On the main thread, it is wrapped in a MergedSpanComparator and posted
     * through ScreenshotHandler.
     */
    public static void showHwThemeToast(Context context, String text, int duration) {
        if (context != null) {
            boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
            ScreenshotLog.info("GlobalScreenshot.HwScreenshotUtil", "showHwThemeToast isMainThread:" + isMainThread);
            ToastRunnable toastMessage = new ToastRunnable(context, text, duration);
            if (!isMainThread) {
                toastMessage.run();
            } else {
                ScreenshotHandler.postTask(new MergedSpanComparator(toastMessage));
            }
        }
    }
}
