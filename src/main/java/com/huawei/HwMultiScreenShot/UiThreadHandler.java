package com.huawei.HwMultiScreenShot;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * Dispatches service message codes on the given looper. Once notSaved is set, every message only
 * recycles and stops the service.
 */
class UiThreadHandler extends Handler {
    final MultiScreenShotService service;

    UiThreadHandler(MultiScreenShotService multiScreenShotService, Looper looper) {
        super(looper);
        this.service = multiScreenShotService;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        ScreenshotLog.infoFormat("MultiScreenShotService", "mUiThreadHandler:", msg.what);
        // notSaved takes priority over every message code, including unknown ones.
        if (!this.service.notSaved) {
            int i = msg.what;
            if (i == 1) {
                MultiScreenShotService.preHandleStartSaveAndSwipe(this.service, new ShotResultConsumer(this));
            } else if (i != 16) {
                switch (i) {
                    case 268435987:
                        MultiScreenShotService.switchToRightSwipe(this.service);
                        return;
                    case 268435988:
                        // 268435988 is consumed with no action.
                        return;
                    default:
                        switch (i) {
                            case 6:
                                MultiScreenShotService.restartSwipe(this.service);
                                return;
                            case 7:
                                this.service.notSupportAndExit();
                                return;
                            case 8:
                                // captureController may be null; in that case the refresh is
                                // skipped.
                                if (this.service.captureController != null) {
                                    this.service.captureController.resizeTouchRegion();
                                    return;
                                }
                                return;
                            case 9:
                                MultiScreenShotService.handleAnalysisResult(this.service, msg.what);
                                return;
                            default:
                                switch (i) {
                                    // Codes 2, 3, 5, 10 and 17 break to the shared
                                    // toastAndShowPreview call below. Code 4 makes the same call
                                    // after logging. Unmatched codes are dropped.
                                    case 2:
                                    case 3:
                                    case 5:
                                    case 10:
                                    case 17:
                                        break;
                                    case 4:
                                        ScreenshotLog.info("MultiScreenShotService", "shot to max length");
                                        this.service.toastAndShowPreview(msg.what);
                                        return;
                                    default:
                                        return;
                                }
                                this.service.toastAndShowPreview(msg.what);
                                return;
                        }
                }
            } else if (this.service.composeDialog != null) {
                // Code 16 is posted when the classic swipe starts. Nothing is shown if no compose
                // dialog exists.
                this.service.composeDialog.show(this.service.getResources().getString(R.string.multi_screenshot_scrolling_msg), this.service.getResources().getString(R.string.multi_screenshot_attention_msg));
            }
        } else {
            MultiScreenShotService.recycleAndStop(this.service);
        }
    }
}
