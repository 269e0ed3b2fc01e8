/*
 * Stateless singleton callback that logs the success flag of each detection result and ignores
 * null; the private constructor leaves INSTANCE as the only object.
 */
package com.huawei.screenshot;

import com.huawei.hitouch.litedetectionsdk.bean.SkillDetectResult;
import com.huawei.screenshot.utils.ScreenshotLog;

public final class DetectResultLogger implements DetectResultCallback {

    public static final DetectResultLogger INSTANCE = new DetectResultLogger();

    private DetectResultLogger() {
    }

    public final void onDetectResult(SkillDetectResult result) {
        if (result != null) {
            ScreenshotLog.info("PhotoEditorActivity", "detect result : " + result.isSuccess());
        }
    }
}
