package com.huawei.screenshot;

import com.huawei.hitouch.litedetectionsdk.bean.SkillDetectResult;

/**
 * Receives the answer of HiTouchAgent.detectScreen. DetectResultLogger implements it.
 */
public interface DetectResultCallback {
    void onDetectResult(SkillDetectResult result);
}
