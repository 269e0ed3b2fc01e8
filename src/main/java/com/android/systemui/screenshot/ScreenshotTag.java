package com.android.systemui.screenshot;

import com.huawei.hitouch.litedetectionsdk.bean.SkillDetectResult;

/**
 * Gets the detection service's answer for a screenshot.
 */
public interface ScreenshotTag {
    void onSkillDetected(SkillDetectResult result);
}
