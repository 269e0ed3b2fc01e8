package lite.detection.service.api;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hitouch.litedetectionsdk.bean.SkillDetectResult;

/**
 * Client interface of the lite screen detection service (package com.huawei.hitouch, actions
 * com.huawei.hitouch.BIND_*_LITEDETECTION). It is shaped as aidl would generate it;
 * {@link DetectServiceStub} is its Stub. Only the call this app makes is declared.
 */
public interface ScreenDetector extends IInterface {
    /**
     * Detects the skills on a screen picture. The answer carries the same tag back, so a caller can
     * drop answers to other requests; extras holds "packageName" and optionally "modeType".
     */
    SkillDetectResult detect(String tag, Bitmap bitmap, Bundle extras) throws RemoteException;
}
