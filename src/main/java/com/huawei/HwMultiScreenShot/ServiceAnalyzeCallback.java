/*
 * Adapts a boolean layout-analysis result for the service. True is passed straight to the wrapped
 * callback. False shows a not-supported toast, passes false on, and then stops the service.
 */
package com.huawei.HwMultiScreenShot;

import java.util.function.Consumer;

import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

public final class ServiceAnalyzeCallback implements Consumer {
    public final MultiScreenShotService service;
    public final Consumer callback;

    public ServiceAnalyzeCallback(MultiScreenShotService multiScreenShotService, Consumer consumer) {
        this.service = multiScreenShotService;
        this.callback = consumer;
    }

    @Override
    public final void accept(Object result) {
        MultiScreenShotService multiScreenShotService = this.service;
        Consumer consumer = this.callback;
        // The result must be a non-null Boolean; anything else throws here before the callback
        // runs.
        if (((Boolean) result).booleanValue()) {
            consumer.accept(Boolean.TRUE);
            return;
        }
        ScreenshotLog.info("MultiScreenShotService", "analyzeLayout is not support");
        ScreenshotUtils.showToast(multiScreenShotService, R.string.multi_screenshot_not_support);
        consumer.accept(Boolean.FALSE);
        multiScreenShotService.stopSelf();
    }
}
