/*
 * Keeps one shared client for a remote screen-detection service. bind() connects by an explicit
 * intent, and unbind() drops the connection. detectScreen() sends a bitmap, labelled with the
 * current time and the foreground activity's name, and passes a result carrying the same label to
 * the given tag. It checks only the static isServiceBound flag before calling service, so both
 * must be set first. The instance also holds the last preview bitmap and one key, kept by
 * update(), remove() and ignoreSelf().
 */
package com.android.systemui.screenshot;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.huawei.hitouch.litedetectionsdk.bean.SkillDetectResult;
import lite.detection.service.api.ScreenDetector;

import java.util.List;

public class ScreenshotPreview {
    /**
     * Static, so it is shared by any instance and read by isBound() and detectScreen(). unbind()
     * resets it to false after dropping a connection.
     */
    static boolean isServiceBound;
    private static ScreenshotPreview sTakeHiTouch = null;
    private HiTouchServiceConnection connection;
    ScreenDetector service;
    private String currentPackageName;
    private Bitmap lastPreview;
    private String ignoredKey;

    private ScreenshotPreview() {
    }

    /**
     * Creates the single instance lazily. Every caller gets the same object, so the connection,
     * the key and the preview are shared.
     */
    public static synchronized ScreenshotPreview getInstance() {
        ScreenshotPreview screenshotPreview;
        synchronized (ScreenshotPreview.class) {
            if (sTakeHiTouch == null) {
                sTakeHiTouch = new ScreenshotPreview();
            }
            screenshotPreview = sTakeHiTouch;
        }
        return screenshotPreview;
    }

    public static boolean isBound() {
        ScreenshotLog.info("HiTouchAgent", "hitouch service is bind : " + isServiceBound);
        return isServiceBound;
    }

    /**
     * BIND_AUTO_CREATE starts the remote service if it is not running. A null context returns
     * without touching any state.
     */
    public void bind(ScreenshotMarker mScreenshotMarker, Context context) {
        ScreenshotLog.info("HiTouchAgent", "bind ：start");
        if (context == null) {
            ScreenshotLog.warn("HiTouchAgent", "bind context is null !");
            return;
        }
        // Any existing connection is unbound first, so this instance holds at most one connection
        // object.
        if (this.connection != null) {
            unbind(context);
        }
        this.connection = new HiTouchServiceConnection(this, mScreenshotMarker);
        // The action plus setPackage makes the intent explicit, since bindService rejects implicit
        // service intents.
        Intent intent = new Intent();
        intent.setAction("com.huawei.hitouch.BIND_SCREENSHOT_LITEDETECTION");
        intent.setPackage("com.huawei.hitouch");
        context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns quietly on a null context or when not bound. Remote and other exceptions are logged
     * and swallowed, so the tag is called only on a successful result with a matching label.
     */
    public void detectScreen(Context context, Bitmap bitmap, ScreenshotTag tag) {
        ScreenshotLog.info("HiTouchAgent", "detectScreen : start");
        if (context == null) {
            ScreenshotLog.warn("HiTouchAgent", "detect screen context is null !");
        } else if (!isServiceBound) {
            ScreenshotLog.info("HiTouchAgent", "service is disconnect");
        } else {
            try {
                // Also kept in currentPackageName. The value has the form package/class, or is
                // empty when the lookup fails.
                this.currentPackageName = getTopActivityName(context);
                String labe = String.valueOf(System.currentTimeMillis());
                Bundle extral = new Bundle();
                extral.putString("packageName", this.currentPackageName);
                SkillDetectResult skillDetectResult = this.service.detect(labe, bitmap, extral);
                if (skillDetectResult == null) {
                    ScreenshotLog.error("HiTouchAgent", "detect screen result is null !");
                    return;
                }
                // Only results answering this request's label are passed on
                if (TextUtils.equals(labe, skillDetectResult.getLabel())) {
                    tag.onSkillDetected(skillDetectResult);
                }
            } catch (RemoteException e3) {
                ScreenshotLog.errorWithThrowable("HiTouchAgent", "RemoteException : ", e3);
            } catch (Exception e4) {
                ScreenshotLog.errorWithThrowable("HiTouchAgent", "Exception : ", e4);
            }
        }
    }

    /**
     * Returns the first task's top activity as package/class, for example
     * com.example.app/com.example.app.MainActivity. A missing manager, an empty list, a null entry
     * or any exception, including one from a null topActivity, gives an empty string.
     */
    public String getTopActivityName(Context context) {
        ScreenshotLog.info("HiTouchAgent", "get activity and package name");
        try {
            ActivityManager activityManager = context.getSystemService(ActivityManager.class);
            if (activityManager == null) {
                ScreenshotLog.error("HiTouchAgent", "get activity manager failed");
                return "";
            }
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (runningTasks == null || runningTasks.isEmpty()) {
                ScreenshotLog.error("HiTouchAgent", "running task is null");
                return "";
            }
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
            if (runningTaskInfo == null) {
                ScreenshotLog.error("HiTouchAgent", "failed to get runningTaskInfo");
                return "";
            }
            return runningTaskInfo.topActivity.getPackageName() + "/" + runningTaskInfo.topActivity.getClassName();
        } catch (SecurityException e) {
            ScreenshotLog.errorWithThrowable("HiTouchAgent", "get Current package or activity name occur ", e);
            return "";
        } catch (Exception e2) {
            ScreenshotLog.errorWithThrowable("HiTouchAgent", "get Current package or activity name error: ", e2);
            return "";
        }
    }

    /**
     * A null context returns early. When not bound it only logs, and it still unbinds any
     * connection it holds.
     */
    public void unbind(Context context) {
        ScreenshotLog.info("HiTouchAgent", "unbind : start");
        if (context == null) {
            ScreenshotLog.warn("HiTouchAgent", "unbind context is null !");
            return;
        }
        if (!isServiceBound) {
            ScreenshotLog.info("HiTouchAgent", "service is already disconnect");
        }
        if (this.connection != null) {
            ScreenshotLog.info("HiTouchAgent", "do unbind");
            // unbindService failures are only logged. The connection and the flag below are reset
            // either way, so a later bind() starts fresh.
            try {
                context.unbindService(this.connection);
            } catch (IllegalArgumentException e) {
                ScreenshotLog.error("HiTouchAgent", "unbind hitouch service failed. with IllegalArgumentException");
            } catch (SecurityException e2) {
                ScreenshotLog.error("HiTouchAgent", "unbind hitouch service failed. with SecurityException");
            } catch (Exception e3) {
                ScreenshotLog.error("HiTouchAgent", "unbind hitouch service catch Exception.");
            }
            this.connection = null;
            isServiceBound = false;
        }
        ScreenshotLog.info("HiTouchAgent", "unbind end");
    }

    /**
     * The preview of the dismissed screenshot: the last one the detection service looked at.
     */
    public void update(Bitmap previewData) {
        this.lastPreview = previewData;
    }

    /**
     * The screenshot with this key was thrown away: its preview is dropped.
     */
    public void remove(String key) {
        // The key is cleared only when it matches. The preview is dropped for any key, including
        // null.
        if (key != null && key.equals(this.ignoredKey)) {
            this.ignoredKey = null;
        }
        this.lastPreview = null;
    }

    /**
     * The screenshot with this key is being dragged out: no detection result is to be shown for
     * it.
     */
    public void ignoreSelf(String key) {
        // Overwrites any earlier key, so only the latest one is held until remove() is called with
        // it.
        this.ignoredKey = key;
    }
}
