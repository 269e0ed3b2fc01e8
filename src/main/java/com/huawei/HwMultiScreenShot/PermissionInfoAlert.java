/*
 * Shows a non-cancelable storage permission dialog, built from a custom layout, over the given
 * activity. The positive button opens this app's settings page and then finishes the activity; the
 * neutral button only finishes it. Each button first dismisses the dialog and clears the stored
 * reference.
 */
package com.huawei.HwMultiScreenShot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.screenshot.common.helper.ScreenshotUtils;
import com.huawei.screenshot.utils.ScreenshotLog;

public class PermissionInfoAlert {
    /**
     * Null before the dialog is shown and after dismiss; showPermissionAlertDialog overwrites it
     * on each call.
     */
    private AlertDialog dialog = null;
    private final Activity mActivity;

    public PermissionInfoAlert(Activity activity) {
        ScreenshotLog.info("PermissionInfoAlert", "PermissionInfoDialog enter");
        this.mActivity = activity;
    }

    public void dismissPermissionAlertDialog() {
        if (this.dialog != null && this.dialog.isShowing()) {
            ScreenshotUtils.dismissDialog(this.dialog, "dismissPermissionAlertDialog");
        }
        // Cleared even when the dialog was not showing, so a second dismiss call does nothing
        // more.
        this.dialog = null;
    }

    public void showPermissionAlertDialog() {
        ScreenshotLog.info("PermissionInfoAlert", "showPermissionAlertDialog enter");
        View dialogView = LayoutInflater.from(this.mActivity).inflate(R.layout.dialog_request_permissions, null, false);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.request_title);
        TextView hintTv = (TextView) dialogView.findViewById(R.id.request_message);
        titleTv.setText(R.string.grantpermission_dlg_title);
        hintTv.setText(R.string.grantpermission_dlg_storage);
        Resources res = this.mActivity.getResources();
        // setCancelable(false) stops back presses and outside taps from closing the dialog,
        // leaving the two buttons or dismissPermissionAlertDialog as the ways out.
        this.dialog = new AlertDialog.Builder(this.mActivity)
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(res.getString(R.string.grantpermission_dlg_set), (dialog, which) -> {
                    dismissPermissionAlertDialog();
                    // Opens the settings page of the package named here, where the user can grant
                    // the permission.
                    ScreenshotUtils.startAppInfoActivity(mActivity, "com.huawei.HwMultiScreenShot");
                    ScreenshotUtils.finishActivity(mActivity);
                })
                .setNeutralButton(res.getString(R.string.grantpermission_dlg_cancel), (dialog, which) -> {
                    dismissPermissionAlertDialog();
                    ScreenshotUtils.finishActivity(mActivity);
                })
                .create();
        ScreenshotUtils.showDialog(this.dialog, "showPermissionAlertDialog");
    }
}
