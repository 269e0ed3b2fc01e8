/*
 * Asks the user for the runtime permissions named in the launching intent and reports the outcome
 * to the rest of the app through a local broadcast. onCreate requests them with request code 2.
 * onRequestPermissionsResult, and onActivityResult for request codes 1 and 3, decide by
 * re-checking storage permission with PermissionChecker rather than by reading the grant array. A
 * grant sends true and finishes the activity; a refusal sends false and shows the
 * PermissionInfoAlert dialog, which onDestroy dismisses. Font scale is clamped on a fresh creation
 * and on every configuration change.
 */
package com.huawei.HwMultiScreenShot;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.view.Window;

import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.common.helper.ScreenshotUtils;

import com.huawei.screenshot.utils.LogBuilder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Permission Activity
 *
 */
public class PermissionActivity extends Activity {
    /**
     * Created in onCreate only after the saved-state check, so it stays null when a restored
     * instance finishes early; onDestroy guards against that.
     */
    private PermissionInfoAlert permissionHelper = null;

    /**
     * A local broadcast reaches only receivers registered with LocalBroadcastManager in this
     * process for this action; the boolean extra carries the grant result.
     */
    private void sendPermissionResult(boolean result) {
        Intent intent = new Intent("com.huawei.HwMultiScreenShot.permissionResult");
        intent.putExtra("permission_result_name", result);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Clamps the font scale into fixed steps: above 2.0 becomes 2.0, below 1.75 becomes 1.0, and
     * values from 1.75 to 2.0 are kept. Example: 2.4 becomes 2.0, 1.3 and 0.85 both become 1.0,
     * and 1.8 stays as it is.
     */
    private void applyFontScaleLimit() {
        Resources res = getResources();
        if (res == null || res.getConfiguration() == null) {
            return;
        }
        Configuration configuration = res.getConfiguration();
        if (configuration.fontScale > 2.0F) {
            configuration.fontScale = 2.0F;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        // This runs after the first clamp, so a value just set to 2.0 is never reset to 1.0.
        if (configuration.fontScale < 1.75F) {
            configuration.fontScale = 1.0F;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ScreenshotLog.info("PermissionActivity", "onActivityResult , requestCode : " + requestCode
                + ", resultCode : " + resultCode);
        // Codes 1 and 3 are treated alike; any other request code is ignored.
        if (requestCode == 3 || requestCode == 1) {
            if (resultCode == RESULT_CANCELED) {
                ScreenshotLog.info("PermissionActivity", "onActivityResult: RESULT_CANCELED");
                sendPermissionResult(false);
                ScreenshotLog.info("PermissionActivity", "onActivityResult: Permission is still denied ");
                permissionHelper.showPermissionAlertDialog();
            } else {
                ScreenshotLog.info("PermissionActivity", "onActivityResult: RESULT_OK");
                // A result other than cancel is not taken at face value; permission is checked
                // again before success is reported.
                if (!PermissionChecker.isStoragePermissionGranted(this)) {
                    ScreenshotLog.info("PermissionActivity", "NOT GET Storage Permission.");
                    sendPermissionResult(false);
                    ScreenshotLog.info("PermissionActivity", "onActivityResult: Permission is still "
                            + "not granted ");
                    permissionHelper.showPermissionAlertDialog();
                } else {
                    sendPermissionResult(true);
                    ScreenshotUtils.finishActivity(this);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        applyFontScaleLimit();
        ScreenshotLog.info("PermissionActivity", "onConfigurationChanged.");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String error = "";
        ScreenshotLog.info("PermissionActivity", "onCreate()");
        super.onCreate(savedInstanceState);
        // A recreated instance finishes at once instead of requesting the permissions a second
        // time.
        if (savedInstanceState != null) {
            ScreenshotLog.info("PermissionActivity", "savedInstanceState != null, will return");
            ScreenshotUtils.finishActivity(this);
            return;
        }
        applyFontScaleLimit();
        permissionHelper = new PermissionInfoAlert(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            Intent intent = getIntent();
            if (intent == null) {
                ScreenshotLog.info("PermissionActivity", "intent is null");
                finish();
                return;
            }
            // Reading the extra can throw when the intent's bundle fails to unparcel; the catches
            // below log those cases.
            String[] localRequestPermissions = intent.getStringArrayExtra
                    ("permissions");
            if (localRequestPermissions == null) {
                ScreenshotLog.info("PermissionActivity", "needPermissions can not be null");
                finish();
                return;
            }
            ScreenshotLog.info("PermissionActivity", "onCreate() localRequestPermissions.");
            // Request code 2 is the one onRequestPermissionsResult answers to; the return skips
            // the error log below.
            requestPermissions(localRequestPermissions, 2);
            return;
        } catch (ArrayIndexOutOfBoundsException array) {
            error = "ArrayIndexOutOfBoundsException when getStringArray";
        } catch (BadParcelableException badParcelable) {
            error = "onCreate getStringArrayExtra BadParcelableException.";
        } catch (Exception e) {
            error = LogBuilder.newBuilder("onCreate getStringArrayExtra  Exception:").append(getClass()).toString();
        }
        ScreenshotLog.error("PermissionActivity", error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (permissionHelper != null) {
            permissionHelper.dismissPermissionAlertDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        ScreenshotLog.info("PermissionActivity", "onRequestPermissionsResult");
        if (requestCode == 2) {
            // The outcome comes from PermissionChecker, not from grantResults, so only the storage
            // permission decides success.
            if (!PermissionChecker.isStoragePermissionGranted(this)) {
                ScreenshotLog.info("PermissionActivity", "onRequestPermissionsResult grantResults" +
                        " failed");
                sendPermissionResult(false);
                ScreenshotLog.info("PermissionActivity", "onRequestPermissionsResult: Permission " +
                        "is still denied ");
                permissionHelper.showPermissionAlertDialog();
            } else {
                sendPermissionResult(true);
                ScreenshotUtils.finishActivity(this);
            }
        }
    }
}
