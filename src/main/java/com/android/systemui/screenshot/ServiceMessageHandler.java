/*
 * Handles the screenshot service's incoming messages. Codes 5 and 6 set the service's busy flag,
 * and 8 is forwarded to the current helper. For codes 1 and 2 it then checks whether a layout, an
 * animation or the device type blocks the capture, and for every code it checks device policy. A
 * stopped request runs a MonitorReportTask built from msg.replyTo. Otherwise it notifies the
 * ScreenshotCallback, rebuilds the static GlobalScreenshot2 helper on TakeScreenshotService when
 * needed, and for codes 1 and 2 starts the capture.
 */
package com.android.systemui.screenshot;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.android.systemui.screenshot.dependency.Dependency;
import com.android.systemui.screenshot.dependency.DeviceRestriction;
import com.android.systemui.screenshot.dependency.ScreenshotCallback;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.huawei.android.os.UserHandleEx;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Objects;

class ServiceMessageHandler extends Handler {
    /**
     * A weak reference, so a queued message does not keep the service alive. A cleared reference
     * ends handling.
     */
    private final WeakReference<TakeScreenshotService> serviceRef;

    protected ServiceMessageHandler(TakeScreenshotService service) {
        this.serviceRef = new WeakReference<>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        ScreenshotLog.info("TakeScreenshotService", "onBind need to set RT");
        ScreenshotUtil.reportIAwareData(true, "handleMessage");
        TakeScreenshotService service = this.serviceRef.get();
        // A null service or message logs whether msg was null and returns before any state
        // changes.
        if (service == null || msg == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("handleMessage get service null, return msg=null:");
            boolean isMsgNull = true;
            if (msg != null) {
                isMsgNull = false;
            }
            sb.append(isMsgNull);
            ScreenshotLog.error("TakeScreenshotService", sb.toString());
            return;
        }
        ScreenshotLog.info("TakeScreenshotService", "handleMessage : " + msg.what);
        int what = msg.what;
        if (what == 5) {
            TakeScreenshotService.setBusy(true);
        } else if (what == 6) {
            TakeScreenshotService.setBusy(false);
        } else if (what == 8) {
            if (TakeScreenshotService.screenshotHelper != null) {
                ScreenshotLog.info("GlobalScreenshot", "remove recommend views top of keyguard");
                TakeScreenshotService.screenshotHelper.mHandler.sendEmptyMessage(8);
            }
        }
        Messenger replyTo = msg.replyTo;
        // Built for every message but run here only when the request is stopped. For an unblocked
        // code 1 or 2 it is handed to takeScreenshot() instead.
        MonitorReportTask monitorReportTask = new MonitorReportTask(replyTo);
        boolean need2Finish = false;
        // A capture is blocked while the first layout is in state 1 or 3, or, when the first
        // layout exists and is not, while the second layout is in state 1 or 3, or while message 5
        // is pending on the helper's handler. A running animator is cancelled rather than
        // blocking.
        if (msg.what == 1 || msg.what == 2) {
            if (TakeScreenshotService.screenshotHelper != null) {
                ((GlobalScreenshot2) TakeScreenshotService.screenshotHelper).stopGestureGuideView();
                boolean isBlocked = false;
                if (TakeScreenshotService.screenshotHelper.mScreenshotLayout != null) {
                    if (TakeScreenshotService.screenshotHelper.mScreenshotLayout.getState() == 1 || TakeScreenshotService.screenshotHelper.mScreenshotLayout.getState() == 3) {
                        isBlocked = true;
                        ScreenshotLog.warn("GlobalScreenshot", "Screenshot block for layout1 is adding");
                    } else if (TakeScreenshotService.screenshotHelper.mImageScaleLayout != null && (TakeScreenshotService.screenshotHelper.mImageScaleLayout.getState() == 1 || TakeScreenshotService.screenshotHelper.mImageScaleLayout.getState() == 3)) {
                        isBlocked = true;
                        ScreenshotLog.warn("GlobalScreenshot", "Screenshot block for layout2 is adding");
                    }
                }
                if (!isBlocked) {
                    if (TakeScreenshotService.screenshotHelper.mHandler.hasMessages(5)) {
                        ScreenshotLog.info("GlobalScreenshot", "Screenshot block for animation is running");
                        isBlocked = true;
                    } else if (TakeScreenshotService.screenshotHelper.mAnimator != null && TakeScreenshotService.screenshotHelper.mAnimator.isRunning()) {
                        TakeScreenshotService.screenshotHelper.mAnimator.cancel();
                    }
                }
                if (isBlocked) {
                    need2Finish = true;
                }
            }
            // Dual-display fold devices stop here unless the beta flag is set.
            if (!need2Finish && HwScreenshotUtil.isDualDisplayFoldDevice() && !HwScreenshotUtil.isBetaVersion) {
                need2Finish = true;
                ScreenshotLog.warn("TakeScreenshotService", "isNeedToFinish needAvoidScreenShot");
            }
        }
        // The device policy check only runs when nothing above has blocked the screenshot
        if (!need2Finish) {
            DeviceRestriction deviceRestriction = (DeviceRestriction) Dependency.get(DeviceRestriction.class);
            if (deviceRestriction != null && deviceRestriction.isManualScreenCaptureDisabled()) {
                need2Finish = true;
                ScreenshotLog.warn("TakeScreenshotService", "disable by mdm, do not allow to take screenshot");
                post(new DisabledNotifyRunnable(service));
            }
        }
        // A stopped request only runs the task built from msg.replyTo. No callback, helper change
        // or capture follows.
        if (need2Finish) {
            monitorReportTask.run();
            return;
        }
        ScreenshotCallback screenshotCallback = (ScreenshotCallback) Dependency.get(ScreenshotCallback.class);
        // Throws NullPointerException if no callback is registered, which ends handling before any
        // capture.
        Objects.requireNonNull(screenshotCallback);
        screenshotCallback.onScreenshot(service);
        // Gives 1 when not in night mode and 0 in night mode. For example, isNightMode true gives
        // true ^ true = false, so 0.
        int themeType = ScreenshotUtil.isNightMode(service) ^ true ? 1 : 0;
        // A missing helper, or the enabled flag on GlobalScreenshot2, gives a fresh helper and
        // clears the flag. Otherwise a theme change since the last message releases the helper and
        // replaces it.
        if (TakeScreenshotService.screenshotHelper == null || GlobalScreenshot2.isEnabled()) {
            GlobalScreenshot2.setEnabled(false);
            TakeScreenshotService.screenshotHelper = new GlobalScreenshot2(service);
        } else if (themeType != TakeScreenshotService.lastThemeType) {
            TakeScreenshotService.screenshotHelper.release();
            TakeScreenshotService.screenshotHelper = new GlobalScreenshot2(service);
        }
        TakeScreenshotService.lastThemeType = themeType;
        // A change of the default language also releases and replaces the helper and records the
        // new language.
        String strLanguage = Locale.getDefault().getLanguage();
        if (!strLanguage.equals(TakeScreenshotService.language)) {
            TakeScreenshotService.screenshotHelper.release();
            TakeScreenshotService.screenshotHelper = new GlobalScreenshot2(service);
            TakeScreenshotService.language = strLanguage;
        }
        // Other codes reach this point only to refresh the helper; they start no capture.
        if (msg.what == 1 || msg.what == 2) {
            boolean isMultiScreenshotUsed = false;
            // Reads a boolean from another package's shared preferences. A missing package or any
            // error leaves it false, so the broadcast below is sent.
            try {
                SharedPreferences sp = service.createPackageContext("com.huawei.HwMultiScreenShot", 0).getSharedPreferences("multi_screenshot_pref", Context.MODE_MULTI_PROCESS);
                if (sp != null) {
                    isMultiScreenshotUsed = sp.getBoolean("multi_screenshot_used", false);
                }
            } catch (PackageManager.NameNotFoundException e) {
                ScreenshotLog.error("TakeScreenshotService", "isMultiScreenshotUsed NameNotFoundException");
            } catch (Exception e2) {
                ScreenshotLog.error("TakeScreenshotService", "isMultiScreenshotUsed exception:" + e2);
            }
            if (isMultiScreenshotUsed) {
                ScreenshotLog.info("TakeScreenshotService", "MultiScreenshot has been used.");
            } else {
                // Sent to the current user, and only to receivers that hold the given permission.
                service.getApplicationContext().sendBroadcastAsUser(new Intent("com.android.systemui.recsys.START_WORK"), UserHandleEx.CURRENT, "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM");
            }
            if (TakeScreenshotService.screenshotHelper != null) {
                TakeScreenshotService.screenshotHelper.mExtras = msg.getData();
                // arg1 and arg2 are used as booleans: any positive value is true, and zero or a
                // negative value is false.
                TakeScreenshotService.screenshotHelper.takeScreenshot(monitorReportTask, msg.arg1 > 0, msg.arg2 > 0);
            }
        }
    }
}
