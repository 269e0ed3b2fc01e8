/*
 * Base for the screenshot editor activities: it makes the window full screen, lays it out into
 * display cutouts and curved sides, and turns on wide color when the screen supports it. It also
 * runs a finish handshake across processes. Each instance listens for the finish action aimed at
 * its own process and broadcasts the one aimed at the other process, so opening an editor in one
 * process finishes the editor in the other. The receiver is registered once per instance and
 * unregistered in onDestroy.
 */
package com.huawei.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.huawei.android.view.WindowManagerEx;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.ScreenshotLog;

public class BaseActivity extends Activity {

    private FinishReceiver finishReceiver;
    /**
     * Guards registerFinishReceiver and onDestroy so the receiver is registered and unregistered
     * at most once.
     */
    private boolean finishReceiverRegistered;
    private boolean isScreenshotProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenshotLog.warn("BaseActivity", "onCreate.");
        super.onCreate(savedInstanceState);
        // Picks both action strings below and the receiver's mode.
        isScreenshotProcess = ScreenshotUtil.isSubProcess(this);
        ScreenshotLog.infoFormat("BaseActivity", "onCreate mIsScreenshotProcess:",
                isScreenshotProcess);
        ScreenshotLog.info("BaseActivity", "setDisplayCutout LayoutParams");
        Window window = getWindow();
        if (window != null) {
            if (getResources().getConfiguration().isScreenWideColorGamut()) {
                window.setColorMode(ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
            }
            View decorView = window.getDecorView();
            // ORs the full-screen flags into the current visibility, so flags that are already set
            // are kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            if (DisplayHelper.hasCurvedSide()) {
                // Side mode 1 is set on a wrapper built from attr; attr is then applied by
                // setAttributes below.
                WindowManagerEx.LayoutParamsEx layoutParameters = new WindowManagerEx.LayoutParamsEx(attr);
                layoutParameters.setDisplaySideMode(1);
            }
            window.setAttributes(attr);
        }

        // Registering before sending is safe: this instance listens for the other action, so its
        // own broadcast does not finish it.
        registerFinishReceiver();
        sendFinishBroadcast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!finishReceiverRegistered) {
            ScreenshotLog.info("BaseActivity", "unregisterFinishReceiver already done");
            return;
        }
        if (finishReceiver != null) {
            ScreenshotLog.info("BaseActivity", "unregisterFinishReceiver");
            try {
                unregisterReceiver(finishReceiver);
            } catch (IllegalArgumentException e) {
                ScreenshotLog.warnFormat("BaseActivity", "maybe not registered e:", e);
            }
            finishReceiverRegistered = false;
        }
    }

    // Asks the editor of the other process to finish.
    private void sendFinishBroadcast() {
        // Example: in the screenshot process this sends EDITOR_ACTIVITY_FINISH while
        // registerFinishReceiver listens for EDITOR_ACTIVITY2_FINISH; outside that process the two
        // swap.
        String actionFinish = isScreenshotProcess
                ? "com.huawei.screenshot.EDITOR_ACTIVITY_FINISH"
                : "com.huawei.screenshot.EDITOR_ACTIVITY2_FINISH";
        ScreenshotLog.infoFormat("BaseActivity", "finishPhotoEditorActivityIfNeed action:", actionFinish);
        sendBroadcast(new Intent(actionFinish));
    }

    private void registerFinishReceiver() {
        if (finishReceiverRegistered) {
            ScreenshotLog.info("BaseActivity", "registerFinishReceiver already done");
            return;
        }
        if (finishReceiver == null) {
            finishReceiver = new FinishReceiver(this, isScreenshotProcess);
        }
        String actionFinish = isScreenshotProcess
                ? "com.huawei.screenshot.EDITOR_ACTIVITY2_FINISH"
                : "com.huawei.screenshot.EDITOR_ACTIVITY_FINISH";
        ScreenshotLog.infoFormat("BaseActivity", "registerFinishReceiver action:", actionFinish);
        IntentFilter finishFilter = new IntentFilter(actionFinish);
        registerReceiver(finishReceiver, finishFilter);
        finishReceiverRegistered = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused activity repeats the handshake; the register call returns early when the
        // receiver is already registered.
        registerFinishReceiver();
        sendFinishBroadcast();
    }
}
