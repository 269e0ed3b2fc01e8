/*
 * Answers package questions through PackageManager. getGalleryPackageName returns the photos
 * package when it is installed and otherwise the stock gallery package, and caches the answer in a
 * static field so later calls skip the lookup. isSystemApp reads an application's flags and
 * returns false for an empty name or a missing package.
 */
package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.screenshot.utils.ScreenshotLog;

public class PackageUtils {
    /**
     * Empty means not resolved yet; once set it is never cleared, so the first answer is kept for
     * the process.
     */
    private static String sCachedGalleryPackage = "";

    public static String getGalleryPackageName(Context context) {
        // A null context returns the fallback without writing the cache, so a later call with a
        // context still does the lookup.
        if (context == null) {
            return "com.android.gallery3d";
        }
        if (!TextUtils.isEmpty(sCachedGalleryPackage)) {
            return sCachedGalleryPackage;
        }
        boolean isPackageExist = false;
        String pkgName = "com.huawei.photos";
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                ScreenshotLog.info("PackageUtils", "package manager invalid.");
            } else if (packageManager.getPackageInfo(pkgName, 16384) != null) {
                ScreenshotLog.info("PackageUtils", "package is exist, pkgName = " + pkgName);
                isPackageExist = true;
            } else {
                ScreenshotLog.info("PackageUtils", "package is not exist: " + pkgName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ScreenshotLog.info("PackageUtils", "package is not exist of NameNotFoundException: " + pkgName);
        } catch (Exception e2) {
            ScreenshotLog.info("PackageUtils", LogBuilder.exceptionMessage(e2, new StringBuilder().append("package(").append(pkgName).append(") is not exist because of ")));
        }
        // A null PackageManager, a null package info or any exception leaves isPackageExist false,
        // so the fallback is cached and also returned on every later call.
        if (isPackageExist) {
            sCachedGalleryPackage = pkgName;
        } else {
            sCachedGalleryPackage = "com.android.gallery3d";
        }
        ScreenshotLog.info("PackageUtils", LogBuilder.startMessage("getGalleryPackageName: ").append(sCachedGalleryPackage).append(" isPackageExist:").append(isPackageExist).toString());
        return sCachedGalleryPackage;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        boolean ret = false;
        // An empty or null name returns false before the context is used.
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return false;
            }
            try {
                // Tests the lowest bit of the application flags; a missing package is logged and
                // gives false.
                if ((pm.getApplicationInfo(packageName, 0).flags & 1) != 0) {
                    ret = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("pacakge not found !");
                stringBuilder.append(packageName);
                ScreenshotLog.error("PackageUtils", stringBuilder.toString());
            }
        }
        return ret;
    }
}
