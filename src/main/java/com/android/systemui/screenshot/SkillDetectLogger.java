/*
 * Singleton ScreenshotTag whose detection callback only logs whether the skill detection
 * succeeded.
 */
package com.android.systemui.screenshot;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.huawei.hitouch.litedetectionsdk.bean.SkillDetectResult;

public final class SkillDetectLogger implements ScreenshotTag {
    public static final SkillDetectLogger INSTANCE = new SkillDetectLogger();

    /**
     * The constructor is private, so INSTANCE is the only instance.
     */
    private SkillDetectLogger() {
    }

    @Override
    public final void onSkillDetected(SkillDetectResult result) {
        // A null result throws NullPointerException here.
        ScreenshotLog.info("GlobalScreenshot", "detect result : " + result.isSuccess());
    }
}
