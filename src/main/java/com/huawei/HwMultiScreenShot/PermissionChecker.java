/*
 * Checks storage write permission and either reports the answer to a consumer at once or starts
 * PermissionActivity. requestStoragePermission first asks isStoragePermissionGranted, which
 * accepts either the external or the media storage write permission. If neither is held, it checks
 * external storage again through PackageManager, and when that is also missing it starts the
 * activity with the missing name; the consumer is not called on that path.
 */
package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.huawei.screenshot.common.helper.ScreenshotUtils;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class PermissionChecker {
    private static final String TAG = "t0";

    /**
     * The consumer is cast to ServiceBooleanConsumer before each call, so any other Consumer type
     * throws ClassCastException.
     */
    public static void requestStoragePermission(Context context, Consumer consumer) {
        if (isStoragePermissionGranted(context)) {
            ScreenshotLog.info(TAG, "checkPermission storage permission already granted, return");
            ((ServiceBooleanConsumer) consumer).accept(Boolean.valueOf(true));
            return;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            ScreenshotLog.error(TAG, "checkPermission pm is null");
            ((ServiceBooleanConsumer) consumer).accept(Boolean.valueOf(false));
            return;
        }
        // Collects only permissions still missing; here it can hold at most the one external
        // storage entry.
        List<String> permissions = new ArrayList<>(10);
        if (pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        // Empty means PackageManager reports the permission granted although the context check did
        // not, so success is reported to the consumer.
        if (permissions.isEmpty()) {
            ScreenshotLog.info(TAG, "checkPermission WRITE_EXTERNAL_STORAGE permission granted, return");
            ((ServiceBooleanConsumer) consumer).accept(Boolean.valueOf(true));
            return;
        }
        ScreenshotLog.info(TAG, "checkPermission WRITE_EXTERNAL_STORAGE permission is not granted startActivity");
        Intent intent = new Intent();
        intent.setClass(context, PermissionActivity.class);
        // The missing names go to the activity as a String array under the permissions extra;
        // NEW_TASK is needed when context is not an Activity.
        intent.putExtra("permissions", permissions.toArray(new String[permissions.size()]));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ScreenshotUtils.startActivitySafely(context, intent);
    }

    public static boolean isStoragePermissionGranted(Context context) {
        // A null context counts as not granted.
        if (context == null) {
            ScreenshotLog.info(TAG, "isStoragePermissionGranted is not be executed because context is NULL");
            return false;
        } else if (context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            ScreenshotLog.warn(TAG, " isStoragePermissionGranted WRITE_EXTERNAL_STORAGE true.");
            return true;
        } else if (context.checkSelfPermission("android.permission.WRITE_MEDIA_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            ScreenshotLog.warn(TAG, " isStoragePermissionGranted WRITE_MEDIA_STORAGE true.");
            return true;
        } else {
            ScreenshotLog.warn(TAG, " isStoragePermissionGranted false.");
            return false;
        }
    }
}
