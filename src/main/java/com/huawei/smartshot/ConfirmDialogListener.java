/*
 * Handles the confirm button of the permission alert: it dismisses the alert, then finishes the
 * host activity through the shared helper, skipping the finish when no activity is held.
 */
package com.huawei.smartshot;

import android.content.DialogInterface;

import com.huawei.screenshot.common.helper.ScreenshotUtils;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final PermissionAlertDialog host;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.dismissPermissionAlert();
        if (host.activity != null) {
            ScreenshotUtils.finishActivitySafely(host.activity);
        }
    }

    ConfirmDialogListener(PermissionAlertDialog host) {
        this.host = host;
    }
}
