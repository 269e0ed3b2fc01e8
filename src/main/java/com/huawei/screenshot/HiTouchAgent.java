/*
 * Process-wide singleton that binds to the HiTouch lite detection service and runs screen
 * detection on bitmaps through it. bindService creates a HiTouchServiceConnection that holds this
 * agent and the caller's callback. serviceConnected and detectService are package-visible state
 * read here. detectScreen does nothing until serviceConnected is true, and unbindService drops the
 * connection and clears that flag, so calls go bind, detect, unbind.
 */
package com.huawei.screenshot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.HwMultiScreenShot.ScreenConfig;
import com.huawei.hitouch.litedetectionsdk.bean.SkillDetectResult;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.LogBuilder;
import lite.detection.service.api.ScreenDetector;

// 用于对接hitouch的lite检测服务
public class HiTouchAgent {

    /**
     * Last value built by getActivityAndPackage; overwritten on each detection that gets past the
     * connection check.
     */
    private String currentPackage;

    HiTouchServiceConnection connection;

    private static HiTouchAgent instance;

    /**
     * Read through isServiceConnected; this class itself only ever sets it to false, in
     * unbindService.
     */
    boolean serviceConnected;

    /**
     * Remote detector; when it is null, detectScreen treats the call like a null result.
     */
    ScreenDetector detectService;

    private HiTouchAgent() {

    }

    // 单例模式，获取实例
    public static synchronized HiTouchAgent getInstance() {
        // Synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new HiTouchAgent();
        }
        return instance;
    }

    // 绑定服务
    public void bindService(ConnectionCallback callback, Context context) {
        ScreenshotLog.info("HiTouchAgent", "bind ：start");
        if (context == null) {
            ScreenshotLog.warn("HiTouchAgent", "bind context is null !");
            return;
        }
        if (connection != null) {
            connection = null;
        }
        // A fresh connection carries this call's callback; the intent names an explicit action and
        // the HiTouch package, and BIND_AUTO_CREATE starts the service if it is not running.
        connection = new HiTouchServiceConnection(this, callback);
        Intent intent = new Intent();
        intent.setAction("com.huawei.hitouch.BIND_MULTISCREENSHOT_LITEDETECTION");
        intent.setPackage("com.huawei.hitouch");
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    // 启动检测服务
    public void detectScreen(Context context, Bitmap liteBitmap, DetectResultCallback liteDetectionCallback) {
        ScreenshotLog.info("HiTouchAgent", "detectScreen : start");

        // 入参时Context和检测用的Bitmap不能为空
        if (context == null || liteBitmap == null) {
            ScreenshotLog.warnFormat("HiTouchAgent", "detect screen context or bitmap is null !", context == null);
            return;
        }

        if (!isServiceConnected()) {
            ScreenshotLog.info("HiTouchAgent", "service is disconnect");
            return;
        }

        try {
            currentPackage = getActivityAndPackage();
            // The current time in milliseconds serves as the request tag; a result whose label
            // differs is dropped below, so only a reply carrying this tag reaches the callback.
            String tag = String.valueOf(System.currentTimeMillis());
            Bundle bundle = new Bundle();
            bundle.putString("packageName", currentPackage);
            bundle.putBoolean("modeType", false);
            // 获取识别结果
            SkillDetectResult result = null;
            if (detectService != null) {
                result = detectService.detect(tag, liteBitmap, bundle);
            }
            // Covers both a missing detectService and a null reply from the service.
            if (result == null) {
                ScreenshotLog.error("HiTouchAgent", "detect screen result is null !");
                return;
            }

            // 校验数据是否一致
            if (!TextUtils.equals(tag, result.getLabel())) {
                return;
            }

            // 返回检测结果
            liteDetectionCallback.onDetectResult(result);
        } catch (RemoteException exception) {
            // Only the exception class is logged, not its message; any failure ends detection
            // without calling the callback.
            ScreenshotLog.error("HiTouchAgent", "RemoteException : " + exception.getClass());
        } catch (Exception exception) {
            ScreenshotLog.error("HiTouchAgent", "Exception : " + exception.getClass());
        }
    }

    // 返回服务状态
    public boolean isServiceConnected() {
        LogBuilder.logInfo(LogBuilder.start("hitouch service is bind : "), serviceConnected, "HiTouchAgent");
        return serviceConnected;
    }

    // 获取当前展示的Activity及其包名
    public String getActivityAndPackage() {
        ScreenshotLog.info("HiTouchAgent", "get activity and package name");
        // Builds "nameTag/label" from ScreenConfig, e.g. name tag "app" and label "Main" give
        // "app/Main".
        String label = ScreenConfig.getInstance(false).getLabel();
        return ScreenConfig.getInstance(false).getNameTag() + "/" + label;
    }

    // 解绑服务
    public void unbindService(Context context) {
        ScreenshotLog.info("HiTouchAgent", "unbind : start");
        if (context == null) {
            ScreenshotLog.warn("HiTouchAgent", "unbind context is null !");
            return;
        }

        // Only logs; unbinding still goes ahead whenever a connection object exists.
        if (!isServiceConnected()) {
            ScreenshotLog.info("HiTouchAgent", "service is already disconnect");
        }

        if (connection != null) {
            ScreenshotLog.info("HiTouchAgent", "do unbind");
            // Clearing connection afterwards makes a repeated call skip unbindService.
            context.unbindService(connection);
            connection = null;
            serviceConnected = false;
        }
        ScreenshotLog.info("HiTouchAgent", "unbind end");
    }

}
