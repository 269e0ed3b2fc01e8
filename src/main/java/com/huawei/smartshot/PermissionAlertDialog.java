/*
 * Shows and dismisses a blocking dialog that asks for storage permission. Showing it switches the
 * activity to a translucent theme, inflates a custom title and message layout, and wires two
 * buttons to listener objects that each receive this instance. The dialog is kept in a field so
 * that dismissPermissionAlert can close it later.
 */
package com.huawei.smartshot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * PermissionAlertDialog.
 */
public class PermissionAlertDialog {
    /**
     * alert dialog instance.
     */
    private AlertDialog permissionDialog = null;

    final Activity activity;

    /**
     * Constructor of PermissionAlertDialog.
     *
     * @param activity - current context
     */
    public PermissionAlertDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * dismiss the permission alert message dialog.
     */
    public void dismissPermissionAlert() {
        // Closes the dialog only if it is on screen, and always drops the reference, so a later
        // show builds a new one.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = null;
    }

    /**
     * showPermissionAlert.
     */
    public void showPermissionAlert() {
        ScreenshotLog.info("PermissionInfoAlert", "showPermissionAlertDialog enter");
        // The theme is set before the dialog is built from this activity.
        activity.setTheme(R.style.ThemeTranslucent);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ThemeDialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_request_permissions, null, false);
        TextView title = (TextView) view.findViewById(R.id.request_title);
        TextView info = (TextView) view.findViewById(R.id.request_message);
        title.setText(R.string.grantpermission_dlg_title);
        info.setText(R.string.grantpermission_dlg_storage);
        builder.setView(view);
        // Not cancelable, so the back key and taps outside do not close it; the user has to choose
        // a button.
        builder.setCancelable(false);
        Resources resource = activity.getResources();
        builder.setPositiveButton(resource.getString(R.string.grantpermission_dlg_set),
            new AppInfoClickListener(this));
        builder.setNeutralButton(resource.getString(R.string.grantpermission_dlg_cancel),
            new ConfirmDialogListener(this));
        // show() creates and displays the dialog in one step and returns it, so it can be
        // dismissed later.
        permissionDialog = builder.show();
    }
}
