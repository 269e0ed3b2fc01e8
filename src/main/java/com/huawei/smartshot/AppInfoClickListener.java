/*
 * Handles a click on the permission alert by dismissing it and opening the system app-details
 * settings screen for the host activity's own package; any failure to build or launch that intent
 * is only logged.
 */
package com.huawei.smartshot;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.screenshot.utils.ScreenshotLog;

class AppInfoClickListener implements DialogInterface.OnClickListener {
    final PermissionAlertDialog host;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The alert is dismissed first, so it is gone even when the activity is missing or the
        // launch fails.
        host.dismissPermissionAlert();
        Activity activity = host.activity;
        ScreenshotLog.info("Utils", "startToAppInfoActivity enter");
        // Only a null activity or an empty package name fails this check.
        if (activity == null || TextUtils.isEmpty(activity.getPackageName())) {
            ScreenshotLog.error("Utils", "startToAppInfoActivity with invalid input params.");
        } else {
            try {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The intent targets the settings package directly, so a device without a matching
                // activity raises ActivityNotFoundException, which is caught below.
                intent.setPackage("com.android.settings");
                // The URI carries the package name as its scheme-specific part and has no
                // fragment.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                if (uri == null) {
                    ScreenshotLog.error("Utils", "startToAppInfoActivity with null uri");
                } else {
                    intent.setData(uri);
                    activity.startActivityForResult(intent, 2);
                }
            } catch (ActivityNotFoundException ignored) {
                ScreenshotLog.error("Utils", "startToAppInfoActivity --> ActivityNotFoundException: ");
            } catch (Exception exception) {
                ScreenshotLog.error("Utils", "startToAppInfoActivity catch " + exception.getClass());
            }
        }
    }

    AppInfoClickListener(PermissionAlertDialog host) {
        this.host = host;
    }
}
