package com.android.systemui.screenshot;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.systemui.screenshot.util.ScreenshotLog;

import lite.detection.service.api.DetectServiceStub;

class HiTouchServiceConnection implements ServiceConnection {
    private ScreenshotMarker marker;
    final ScreenshotPreview preview;

    /**
     * Marks the preview as bound, stores the service interface, then notifies the marker's owner.
     * The marker must be a BoundMarker or the cast throws.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ScreenshotPreview.isServiceBound = true;
        this.preview.service = DetectServiceStub.asInterface(iBinder);
        ((BoundMarker) this.marker).owner.onConnected();
        ScreenshotLog.info("HiTouchAgent", "bind success");
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ScreenshotLog.info("HiTouchAgent", "unbind success");
    }

    HiTouchServiceConnection(ScreenshotPreview screenshotPreview, ScreenshotMarker screenshotMarker) {
        this.preview = screenshotPreview;
        this.marker = screenshotMarker;
    }
}
