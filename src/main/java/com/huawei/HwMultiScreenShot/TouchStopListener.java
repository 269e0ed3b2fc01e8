/*
 * Touch listener for a stop region's view: every non-null touch event logs the region name and
 * calls onStopTouch on the service. It then returns false without consuming the event, so the
 * view's own handling still runs.
 */
package com.huawei.HwMultiScreenShot;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.screenshot.utils.ScreenshotLog;

class TouchStopListener implements View.OnTouchListener {
    private final String regionName;

    final TouchToStopRegion region;

    TouchStopListener(TouchToStopRegion region, String regionName) {
        this.region = region;
        this.regionName = regionName;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == null || event == null) {
            return false;
        }
        ScreenshotLog.warnFormat("TouchToStopRegion", "touch ", regionName, " stop view, stop scroll.");
        MultiScreenShotService.onStopTouch(this.region.callback.service, true);
        return false;
    }
}
