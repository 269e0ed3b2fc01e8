/*
 * Static helpers used across a screenshot app, with no fields and no state shared between calls.
 * The dialog, activity and Bundle wrappers catch failures, log them and return a fallback, so
 * callers never see those exceptions. getEditorBitmap reads an image's bounds first, then decodes
 * it with a sample size from computeSampleSize. The crop-mode report helpers build a one-key JSON
 * object and pass it to reportEventWithMessage, which takes one of two reporting paths based on
 * the system SDK level. toAbilityData turns an l into an a_2, using buildShellClassName when no
 * other class name applies.
 */
package com.huawei.screenshot.common.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.android.app.HiEventEx;
import com.huawei.android.app.HiViewEx;
import com.huawei.android.os.BuildEx;
import com.huawei.bd.Reporter;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;

import ohos.ohos.ohos.ohos.ohos.a_2;
import ohos.ohos.ohos.ohos.ohos.l;
import ohos.ohos.ohos.ohos.ohos.o0;
import ohos.ohos.ohos.ohos.ohos.z;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"AvoidMax/Min"})
public final class ScreenshotUtils {
    // Each float edge is cast to int, which truncates toward zero: a left of 1.7 becomes 1 and a
    // left of -1.7 becomes -1, so the result can be slightly smaller or shifted compared with
    // rounding.
    public static Rect toRect(RectF rectF) {
        return new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
    }

    /**
     * function: show dialog
     *
     * @param dialog     dialog
     * @param methodName method name where didn't check dialog
     */
    public static void showDialog(Dialog dialog, String methodName) {
        // A null dialog is logged with the caller's method name and skipped, so callers can pass a
        // dialog that may not have been created yet.
        if (dialog == null) {
            ScreenshotLog.info("DialogUtils", "showDialog dialog is null " + methodName);
            return;
        }
        // Any exception from show() is caught and logged, never rethrown, so the caller cannot
        // tell whether the dialog actually appeared.
        try {
            dialog.show();
        } catch (IllegalArgumentException e) {
            ScreenshotLog.error("DialogUtils", "showDialog IllegalArgumentException " + methodName);
            showDialogErrorCase(dialog);
        } catch (Exception e) {
            ScreenshotLog.error("DialogUtils", "showDialog " + e.getClass().getSimpleName() + " " + methodName);
            showDialogErrorCase(dialog);
        }
    }

    // Logs whether the dialog's owning activity is finishing or destroyed, the state to check when
    // show() fails; contexts that are not an Activity log nothing extra.
    private static void showDialogErrorCase(Dialog dialog) {
        if (dialog.getContext() instanceof Activity) {
            Activity activity = (Activity) dialog.getContext();
            ScreenshotLog.error("DialogUtils", "showDialog activity, isFinishing:" + activity.isFinishing()
                    + ", isDestroyed" + activity.isDestroyed());
        }
    }

    /**
     * function: dismiss dialog
     *
     * @param dialog     dialog
     * @param methodName method name where didn't check dialog
     */
    public static void dismissDialog(DialogInterface dialog, String methodName) {
        if (dialog == null) {
            ScreenshotLog.info("DialogUtils", "dismssDialog dialog is null " + methodName);
            return;
        }
        // As in showDialog, every exception from dismiss() is swallowed after logging, so calling
        // this on an already-closed dialog is harmless to the caller.
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            ScreenshotLog.error("DialogUtils", "dismssDialog IllegalArgumentException " + methodName);
            dismissDialogErrorCase(dialog);
        } catch (Exception e) {
            ScreenshotLog.error("DialogUtils", "dismssDialog " + e.getClass().getSimpleName() + " " + methodName);
            dismissDialogErrorCase(dialog);
        }
    }

    private static void dismissDialogErrorCase(DialogInterface dialog) {
        // DialogInterface exposes no context, so activity state can only be reported when the
        // object is a concrete Dialog.
        if (!(dialog instanceof Dialog)) {
            return;
        }
        Dialog dial = (Dialog) dialog;
        if (dial.getContext() instanceof Activity) {
            Activity activity = (Activity) dial.getContext();
            ScreenshotLog.error("DialogUtils", "dismssDialog activity, isFinishing:" + activity.isFinishing()
                    + ", isDestroyed" + activity.isDestroyed());
        }
    }

    /**
     * function: to get safe key from bundle
     *
     * @param bundle       bundle
     * @param key          key
     * @param defaultValue default value
     * @return boolean
     */
    public static boolean getSafeBoolean(Bundle bundle, String key, boolean defaultValue) {
        // A null bundle, an absent key and any thrown exception all yield defaultValue; result is
        // only overwritten once getBoolean succeeds.
        if (bundle == null) {
            return defaultValue;
        }
        boolean result = defaultValue;
        String errorMessage = "getSafeBoolean, throwable ";
        try {
            // A Bundle unparcels its contents lazily on first access, so even containsKey can
            // throw BadParcelableException; that is why the lookup sits inside the try.
            if (bundle.containsKey(key)) {
                result = bundle.getBoolean(key, defaultValue);
            }
            return result;
        } catch (BadParcelableException | IllegalArgumentException e) {
            errorMessage = "getSafeBoolean Bundle bad name :" + key;
        } catch (Exception e) {
            errorMessage = "getSafeBoolean, error data";
        } catch (Throwable e) {
            // keeps the default error message
        }
        ScreenshotLog.error("BundleUtils", errorMessage);
        return result;
    }

    /**
     * function: to get safe key from bundle
     *
     * @param bundle bundle
     * @param key    key
     * @return parcelable
     */
    public static Parcelable getSafeParcelable(Bundle bundle, String key) {
        // Same pattern as getSafeBoolean, but the fallback is null for a null bundle, a missing
        // key or any failure while reading.
        if (bundle == null) {
            return null;
        }
        Parcelable result = null;
        String errorMessage = "getSafeBoolean, throwable";
        try {
            if (bundle.containsKey(key)) {
                result = bundle.getParcelable(key);
            }
            return result;
        } catch (BadParcelableException | IllegalArgumentException e) {
            errorMessage = "getSafeBoolean Bundle bad name :" + key;
        } catch (Exception e) {
            errorMessage = "getSafeBoolean, error data";
        } catch (Throwable e) {
            // keeps the default error message
        }
        ScreenshotLog.error("BundleUtils", errorMessage);
        return result;
    }

    public static void setFullScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // OR-ing keeps the window's existing flags and only adds fullscreen; the modified params
        // take effect only after setAttributes on the next line.
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);
    }

    public static boolean areBitmapsUsable(Bitmap... bitmaps) {
        // Stops at the first null or recycled bitmap; an empty argument list has nothing to reject
        // and returns true.
        for (Bitmap bitmap : bitmaps) {
            if ((bitmap == null) || bitmap.isRecycled()) {
                ScreenshotLog.error("Utils", "isUsableBitmaps false, has not usable bitmap");
                return false;
            }
        }
        return true;
    }

    /**
     * function: get theme resource id
     *
     * @param context context
     * @param attrId  attr id
     * @return theme resource id
     */
    public static int resolveThemeResourceId(Context context, int attrId) {
        // Returns 0 for a null context; an attribute the theme does not define also leaves
        // TypedValue.resourceId at its initial 0.
        if (context == null) {
            return 0;
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attrId, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Resolve themed context.
     *
     * @param context         the context
     * @param attr            the attr id
     * @param defaultThemedId the default id
     * @return theme context
     */
    public static Context getThemedContext(Context context, int attr, int defaultThemedId) {
        TypedValue typedValue = new TypedValue();
        // resolveAttribute with resolveRefs false only asks whether the theme defines attr; if it
        // does, the caller's context is returned unchanged, otherwise it is wrapped with
        // defaultThemedId. The context must not be null.
        if (context.getTheme().resolveAttribute(attr, typedValue, false)) {
            return context;
        }
        return new ContextThemeWrapper(context, defaultThemedId);
    }

    /**
     * function: to report event
     *
     * @param eventID event id
     */
    public static boolean reportEvent(Context context, int eventID) {
        if (context == null) {
            return false;
        }
        ScreenshotLog.info("BigDataReport", "report EventId:" + eventID);
        // On EMUI SDK level 25 and above the event is sent through HiViewEx with the id offset by
        // 990100000 and the method always returns true; below that level the result of Reporter.c
        // is returned.
        if (BuildEx.VERSION.EMUI_SDK_INT >= 25) {
            HiEventEx event = new HiEventEx(eventID + 990100000).putAppInfo(context);
            HiViewEx.report(event);
            return true;
        } else {
            return Reporter.c(context, eventID);
        }
    }

    /**
     * function: to report event
     *
     * @param eventID event id
     * @param json    event message
     */
    public static boolean reportEventWithMessage(Context context, int eventID, String json) {
        if (context == null) {
            return false;
        }
        ScreenshotLog.info("BigDataReport", "report EventId:" + eventID + " message:" + json);

        if (BuildEx.VERSION.EMUI_SDK_INT >= 25) {
            // An empty or null json sends a bare event; otherwise the event is built from the JSON
            // payload. The same id offset and SDK threshold as reportEvent apply.
            HiEventEx event = TextUtils.isEmpty(json) ? new HiEventEx(eventID + 990100000)
                    : HiViewEx.byJson(eventID + 990100000, json);
            HiViewEx.report(event.putAppInfo(context));
            return true;
        } else {
            return Reporter.e(context, eventID, json);
        }
    }

    /**
     * function: to integer to int
     *
     * @param integer integer
     * @return int
     */
    public static int integerToInt(Integer integer) {
        // Unboxing a null Integer directly would throw NullPointerException, so null maps to 0.
        return (integer == null) ? 0 : integer.intValue();
    }

    public static Class findClass(String className) {
        Class clazz;
        try {
            // Only ClassNotFoundException is turned into a null return; other errors thrown by
            // Class.forName, such as ExceptionInInitializerError, still propagate.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            ScreenshotLog.error("ReflectUtils", "ClassNotFoundException: " + className);
            clazz = null;
        }
        return clazz;
    }

    /**
     * Scale that fits the given size into the target size, 0 for an invalid size.
     */
    public static float getFitScale(int width, int height, int targetWidth, int targetHeight) {
        // Takes the smaller of the two axis ratios so the whole image fits: 400x200 into 100x100
        // gives min(0.25, 0.5) = 0.25. A non-positive source dimension returns 0 rather than
        // dividing by zero.
        if (width > 0 && height > 0) {
            return Math.min((float) targetWidth / width, (float) targetHeight / height);
        }
        return 0.0F;
    }

    public static int computeSampleSize(float scale) {
        // A non-positive scale cannot be inverted, so it falls back to 1, meaning no subsampling.
        if (scale <= 0) {
            return 1;
        }
        // floor(1/scale) is the largest whole shrink factor: scale 0.3 gives 3 and scale 1.5 gives
        // 0, which the next check raises to 1.
        int sizeSample = (int) Math.floor(1f / scale);
        if (sizeSample <= 1) {
            return 1;
        }
        // Up to 8 the factor is rounded down to a power of two, so 3 becomes 2 and 8 stays 8;
        // above 8 it is rounded down to a multiple of 8, so 20 becomes 16.
        if (sizeSample <= 8) {
            return Integer.highestOneBit(sizeSample);
        }
        return (sizeSample / 8) * 8;
    }

    public static boolean reportChangeCropMode(Context context, String value) {
        // The three report helpers wrap one value in a JSON object and send it with event ids 6, 7
        // and 10. A null context makes reportEventWithMessage return false, so all three return
        // false in that case.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CROP_MODE", value);
            return reportEventWithMessage(context, 6, jsonObject.toString());
        } catch (JSONException e) {
            ScreenshotLog.error("BigDataReport", "reportChangeCropMode invalid json !");
            return false;
        }
    }

    public static boolean reportCurrentCropMode(Context context, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CURRENT_CROP_MODE", value);
            return reportEventWithMessage(context, 7, jsonObject.toString());
        } catch (JSONException e) {
            ScreenshotLog.error("BigDataReport", "reportCurrentCropMode invalid json !");
            return false;
        }
    }

    public static boolean reportFreeformCustomCrop(Context context, boolean succeed) {
        if (context == null) {
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SUCCEED", succeed);
            return reportEventWithMessage(context, 10, jsonObject.toString());
        } catch (JSONException e) {
            ScreenshotLog.error("BigDataReport", "reportFreeformCustomCrop invalid json !");
            return false;
        }
    }

    // Synchronized on the class, so all calls are serialized. Returns null for a null uri, a
    // missing descriptor or any caught failure; the returned bitmap is mutable.
    public static synchronized Bitmap getEditorBitmap(Uri uri, Context context) {
        if (uri == null) {
            ScreenshotLog.info("ImageLoader", "getEditorBitmap uri is null:" + (uri == null));
            return null;
        }
        ParcelFileDescriptor fileDescriptor = null;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options optionsForSize = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight, without allocating pixels, so
            // the size can be checked before the real decode.
            optionsForSize.inJustDecodeBounds = true;
            fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (fileDescriptor == null) {
                ScreenshotLog.info("ImageLoader", "getEditorBitmap fd is null");
                return null;
            }
            FileDescriptor fd = fileDescriptor.getFileDescriptor();
            BitmapFactory.decodeFileDescriptor(fd, null, optionsForSize);
            int w = optionsForSize.outWidth;
            int h = optionsForSize.outHeight;
            int MAX_CACHE_PIXELS = 13000000;
            // The ratio passed on is of pixel areas. For 8000x6000 = 48,000,000 pixels the ratio
            // is 13,000,000 / 48,000,000 ≈ 0.27, floor(1/0.27) = 3, and computeSampleSize returns
            // 2, which halves each dimension when decoding.
            if (w * h > MAX_CACHE_PIXELS) {
                float ratio = (float) MAX_CACHE_PIXELS / (float) (w * h);
                optionsForSize.inSampleSize = computeSampleSize(ratio);
            }
            // The same options are reused for the real decode, so inJustDecodeBounds must be reset
            // here or no pixels would be returned; inMutable makes the bitmap editable in place.
            optionsForSize.inJustDecodeBounds = false;
            optionsForSize.inMutable = true;
            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, optionsForSize);
        } catch (FileNotFoundException e) {
            ScreenshotLog.error("ImageLoader", "BitmapFactory.decodeFileDescriptor failed for file");
            return null;
        } catch (IllegalStateException | OperationCanceledException e) {
            ScreenshotLog.error("ImageLoader", "getEditorBitmap catch " + e.getClass());
            return null;
        } catch (SQLException e) {
            ScreenshotLog.error("ImageLoader", "getEditorBitmap openFileDescriptor invalid sql ");
            return null;
        } catch (Exception e) {
            ScreenshotLog.error("ImageLoader", "BitmapFactory.decodeFileDescriptor failed:" + e.getClass());
            return null;
        } finally {
            // Runs on every path, including the early returns, so the descriptor opened above is
            // released whether decoding succeeds or fails.
            com.huawei.screenshot.utils.ScreenshotUtils.closeQuietly(fileDescriptor, "ImageLoader.getEditorBitmap");
        }
        return bitmap;
    }

    public static void finishActivity(Activity activity) {
        if (activity == null) {
            ScreenshotLog.warn("ActivityUtils", "finishActivity: activity is null.");
            return;
        }
        // Every exception from finish() is logged with the activity's class name and swallowed, so
        // the caller continues normally.
        try {
            activity.finish();
        } catch (ActivityNotFoundException | SecurityException e) {
            ScreenshotLog.error("ActivityUtils",
                    "finishActivity Exception: " + e.getClass() + " & ActivityName: " + activity.getClass().getName());
        } catch (Exception e) {
            ScreenshotLog.error("ActivityUtils",
                    "finishActivity Exception: " + e.getClass() + " & ActivityName: " + activity.getClass().getName());
        }
    }

    // Same behaviour as finishActivity; only the log tag and the per-exception messages differ.
    public static void finishActivitySafely(Activity activity) {
        if (activity == null) {
            ScreenshotLog.warn("Utils", "finishActivity: activity is null.");
            return;
        }
        try {
            activity.finish();
        } catch (ActivityNotFoundException e) {
            ScreenshotLog.error("Utils", "finishActivity catch ActivityNotFoundException at " + activity.getClass()
                    .getName());
        } catch (SecurityException e) {
            ScreenshotLog.error("Utils", "finishActivity catch SecurityException at " + activity.getClass().getName());
        } catch (Exception e) {
            ScreenshotLog.error("Utils", "finishActivity catch : " + e.getClass() + " at " + activity.getClass()
                    .getName());
        }
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        if (context == null || intent == null) {
            ScreenshotLog.warn("ActivityUtils", "startActivity: context or intent is null.");
            return false;
        }
        try {
            // Only ActivityNotFoundException is caught and reported as false; other exceptions,
            // such as SecurityException, reach the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ComponentName component = intent.getComponent();
            // Intents without an explicit component have no class name, so the log uses a fixed
            // placeholder instead.
            String className = component == null ? "not know" : component.getClassName();
            ScreenshotLog.error("ActivityUtils", "startActivity: ActivityNotFoundException && className: " + className);
            return false;
        }
        return true;
    }

    public static void startAppInfoActivity(Activity activity, String bundleName) {
        ScreenshotLog.info("ActivityUtils", "startToAppInfoActivity enter");
        if ((activity == null) || TextUtils.isEmpty(bundleName)) {
            ScreenshotLog.error("ActivityUtils", "startToAppInfoActivity with invalid input params.");
            return;
        }
        try {
            // Targets the application-details screen of the settings package for bundleName, using
            // a package: URI, and starts it with request code 2. Any failure is logged and
            // swallowed.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setPackage("com.android.settings");
            Uri uri = Uri.fromParts("package", bundleName, null);
            if (uri == null) {
                ScreenshotLog.error("ActivityUtils", "startToAppInfoActivity with null uri");
                return;
            }
            intent.setData(uri);
            activity.startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            ScreenshotLog.error("ActivityUtils", "startToAppInfoActivity --> ActivityNotFoundException: ");
        } catch (Exception e) {
            ScreenshotLog.error("ActivityUtils", "startToAppInfoActivity catch " + e.getClass());
        }
    }

    public static a_2 toAbilityData(l abilityInfo) {
        String bundleName = null;
        // Returns null when the input or its c() is null; otherwise the input itself is stored in
        // a_3 before the other fields are filled.
        if (abilityInfo == null || abilityInfo.c() == null) {
            Log.e("AbilityDataConverter", "convertToShellInfo param invalid");
            return null;
        }
        a_2 abilityData = new a_2();
        abilityData.a_3 = abilityInfo;
        Log.d("AbilityDataConverter",
                "convertToAbilityData begin bundleName:" + abilityInfo.b() + ",className:" + abilityInfo.c());
        String abilityVersion = o0.b();
        // When o0.b() is null, empty or "1.0", b_3 is taken straight from b() and c_2 is always
        // the built shell name; g() and the z subtype are not consulted.
        if (abilityVersion == null || "".equals(abilityVersion) || abilityVersion.equals("1.0")) {
            abilityData.b_3 = abilityInfo.b();
            abilityData.c_2 = buildShellClassName(abilityInfo);
            return abilityData;
        }
        // On other versions c_2 uses g() unless it is null, empty or equal to c(); in those cases
        // the shell name is built instead.
        abilityData.c_2 =
                (abilityInfo.g() == null || abilityInfo.g().isEmpty() || abilityInfo.g().equals(abilityInfo.c()))
                        ? buildShellClassName(abilityInfo) : abilityInfo.g();
        // Only the z subtype carries the alternative bundle name; for any other l, bundleName
        // stays null and b_3 falls back to b().
        if (abilityInfo instanceof z) {
            bundleName = ((z) abilityInfo).z;
        }
        abilityData.b_3 =
                (bundleName == null || bundleName.isEmpty() || bundleName.equals(abilityInfo.b()))
                        ? abilityInfo.b() : bundleName;
        Log.d("AbilityDataConverter",
                "convertToAbilityData result bundleName:" + abilityData.b_3 + ",className:" + abilityData.c_2);
        return abilityData;
    }

    // Appends a suffix to c() based on the ordinal of l(): for ordinal 2 and a c() of "x.Foo" the
    // result is "x.FooShellService". Any other ordinal, including 0, logs a warning and returns an
    // empty string, not null.
    public static String buildShellClassName(l abilityInfo) {
        // ordinal of the ability type: 1 activity, 2 service, 3 provider
        int abilityType = abilityInfo.l().ordinal();
        switch (abilityType) {
            case 1:
                return abilityInfo.c().concat("ShellActivity");
            case 2:
                return abilityInfo.c().concat("ShellService");
            case 3:
                return abilityInfo.c().concat("ShellProvider");
            default:
                Log.w("AbilityDataConverter", "convertToAbilityData unknown type");
                return "";
        }
    }
}
