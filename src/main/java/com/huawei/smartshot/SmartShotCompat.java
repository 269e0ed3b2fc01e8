/*
 * Static helpers for platform differences: picking the gallery package name to use, checking and
 * requesting storage write permission, and reporting a boolean system property that is read once
 * at class load. The gallery choice is probed through the package manager on first use with a
 * context and is cached in a static field.
 */
package com.huawei.smartshot;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.screenshot.utils.ScreenshotLog;

public class SmartShotCompat {
    private static String galleryPackageName = "";
    public static final int DEFAULT_MODE = 0;
    /**
     * Read once when the class loads, with false as the default; later changes to the property are
     * not picked up.
     */
    private static boolean useBrandCust = SystemPropertiesEx.getBoolean("hw_sc.product.useBrandCust", false);

    public static String getGalleryPackageName(Context context) {
        if (context == null) {
            // A null context returns the fallback without probing and leaves the cache empty, so a
            // later call with a context still probes.
            return "com.android.gallery3d";
        }
        // The cache stays empty only until the first probe with a context; after that, every call
        // returns the same cached name.
        if (!TextUtils.isEmpty(galleryPackageName)) {
            return galleryPackageName;
        }
        boolean isPackageExist = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                ScreenshotLog.info("CompatUtils_Smart", "package manager invalid.");
            } else if (packageManager.getPackageInfo("com.huawei.photos", PackageManager.GET_CONFIGURATIONS) != null) {
                ScreenshotLog.info("CompatUtils_Smart",
                        "package is exist, pkgName = " + "com.huawei.photos");
                isPackageExist = true;
            } else {
                ScreenshotLog.info("CompatUtils_Smart",
                        "package is not exist: " + "com.huawei.photos");
            }
        } catch (PackageManager.NameNotFoundException exception) {
            ScreenshotLog.info("CompatUtils_Smart",
                    "package is not exist of NameNotFoundException: "
                            + "com.huawei.photos");
        } catch (Exception exception) {
            ScreenshotLog.info("CompatUtils_Smart",
                    "package is not exist Exception." + "com.huawei.photos");
        }
        if (isPackageExist) {
            galleryPackageName = "com.huawei.photos";
        } else {
            galleryPackageName = "com.android.gallery3d";
        }
        ScreenshotLog.info("CompatUtils_Smart",
                "getGalleryPackageName: " + galleryPackageName + " isPackageExist:" + isPackageExist);
        return galleryPackageName;
    }

    public static void requestStoragePermission(Activity activity) {
        // Asks only when the permission is not yet granted; the answer arrives later through the
        // activity's permission callback under request code 1.
        if (activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            }, 1);
        }

    }

    public static boolean isStoragePermissionGranted(Context context) {
        if (context == null) {
            return false;
        }
        // Any state other than denied counts as granted, and write-media permission is tried as a
        // second route before the method returns false.
        if (context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_DENIED) {
            ScreenshotLog.info("CompatUtils_Smart", " isStoragePermissionGranted WRITE_EXTERNAL_STORAGE true.");
            return true;
        }
        if (context.checkSelfPermission("android.permission.WRITE_MEDIA_STORAGE")
                != PackageManager.PERMISSION_DENIED) {
            ScreenshotLog.info("CompatUtils_Smart", " isStoragePermissionGranted WRITE_MEDIA_STORAGE true.");
            return true;
        }
        ScreenshotLog.info("CompatUtils_Smart", " isStoragePermissionGranted not grant.");
        return false;
    }

    public static boolean isUseBrandCust() {
        ScreenshotLog.info("CompatUtils_Smart", "isUseBrandCust: " + useBrandCust);
        return useBrandCust;
    }
}
