/*
 * Works as a pass-through screen: onCreate picks a target activity from how it was launched,
 * starts it, and then finishes itself. A launch with source bounds or a startFromLauncher extra
 * goes to the system UI flashlight activity. Any other launch opens a motion settings screen when
 * the ro.config.finger_joint property is true, or else this app's info page. Start failures are
 * caught and logged, not thrown.
 */
package com.android.systemui.flashlight;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.common.helper.ScreenshotUtils;

public class FlashlightActivity extends Activity {
    private static final String TAG = "FlashlightActivity";

    private void startScreenshotSettings() {
        Intent settingsIntent = new Intent();
        settingsIntent.setComponent(new ComponentName("com.huawei.motionservice", "com.huawei.motionsettings.tutorial.MotionScenesSettings"));
        settingsIntent.putExtra("motion_type", 52);
        settingsIntent.putExtra("motion_tutorial_type", 17);
        // The cause stays null on success, and only a non-empty cause is logged.
        String exceptionCause = null;
        try {
            // ActivityNotFoundException is caught first because it is itself a RuntimeException;
            // the later catches take any other failure.
            startActivity(settingsIntent);
        } catch (ActivityNotFoundException e) {
            exceptionCause = "start screenshot settings ActivityNotFoundException";
        } catch (RuntimeException e2) {
            exceptionCause = "start screenshot settings RuntimeException";
        } catch (Exception e3) {
            exceptionCause = LogBuilder.appendException(e3, LogBuilder.startMessage("start screenshot settings Exception:"));
        }
        if (!TextUtils.isEmpty(exceptionCause)) {
            ScreenshotLog.error(TAG, exceptionCause);
        }
    }

    private void startFlashlight() {
        Intent settingsIntent = new Intent();
        settingsIntent.setComponent(new ComponentName("com.android.systemui", "com.android.systemui.flashlight.FlashlightActivity"));
        String exceptionCause = null;
        try {
            startActivity(settingsIntent);
        } catch (ActivityNotFoundException e) {
            exceptionCause = "start flashlight ActivityNotFoundException";
        } catch (RuntimeException e2) {
            exceptionCause = "start flashlight RuntimeException";
        } catch (Exception e3) {
            exceptionCause = LogBuilder.appendException(e3, LogBuilder.startMessage("start flashlight Exception:"));
        }
        if (!TextUtils.isEmpty(exceptionCause)) {
            ScreenshotLog.error(TAG, exceptionCause);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenshotLog.info(TAG, "FlashlightActivity onCreate");
        Intent intent = getIntent();
        String exceptionCause = null;
        try {
            // Source bounds or the startFromLauncher extra marks a shortcut launch; a null intent,
            // or one with neither, takes the first branch.
            if (intent == null || (intent.getSourceBounds() == null && !intent.hasExtra("startFromLauncher"))) {
                if (SystemPropertiesEx.getBoolean("ro.config.finger_joint", false)) {
                    ScreenshotLog.info(TAG, "FlashlightActivity not start from launcher shortcut, start screenshot settings");
                    startScreenshotSettings();
                } else {
                    ScreenshotUtils.startAppInfoActivity(this, getPackageName());
                }
            } else {
                ScreenshotLog.info(TAG, "FlashlightActivity start from launcher shortcut, start systemui flashlight");
                startFlashlight();
            }
        } catch (BadParcelableException e) {
            exceptionCause = "BadParcelable Exception";
        } catch (Exception e2) {
            exceptionCause = "Class Not Found";
        } catch (Throwable th) {
            ScreenshotLog.error(TAG, "onCreate, throwable");
        }
        if (!TextUtils.isEmpty(exceptionCause)) {
            ScreenshotLog.info(TAG, exceptionCause);
        }
        // Finishing runs after every branch, including caught failures.
        ScreenshotUtils.finishActivity(this);
    }
}
