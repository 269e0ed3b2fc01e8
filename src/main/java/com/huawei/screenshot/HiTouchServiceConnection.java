/*
 * Tracks a binding to the detection service on behalf of HiTouchAgent. On connect it stores the
 * proxy and a bound flag on the owner and hands the callback's bitmap to its activity for
 * detection; on disconnect it clears both fields.
 */
package com.huawei.screenshot;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.screenshot.utils.ScreenshotLog;

import lite.detection.service.api.DetectServiceStub;

class HiTouchServiceConnection implements ServiceConnection {
    private ConnectionCallback callback;

    @Override
    public void onServiceConnected(ComponentName comp, IBinder binder) {
        // The owner's fields are set before detection starts; callback must be a BitmapCallback or
        // the cast below throws ClassCastException.
        owner.serviceConnected = true;
        owner.detectService = DetectServiceStub.asInterface(binder);
        ((BitmapCallback)callback).activity.detectLiteBitmap(((BitmapCallback)this.callback).bitmap);
        ScreenshotLog.info("HiTouchAgent", "bind success");
    }

    /**
     * Clears the proxy and the bound flag on the owner. Later calls must check serviceConnected or a null
     * detectService.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ScreenshotLog.info("HiTouchAgent", "unbind success");
        owner.detectService = null;
        owner.serviceConnected = false;
    }

    HiTouchServiceConnection(HiTouchAgent hiTouchAgent, ConnectionCallback connectionCallback) {
        owner = hiTouchAgent;
        callback = connectionCallback;
        return;
    }

    final HiTouchAgent owner;
}
