/*
 * Stand-in for the lite screen detection service of another app (package com.huawei.hitouch,
 * bound with actions com.huawei.hitouch.BIND_MULTISCREENSHOT_LITEDETECTION from the editor and
 * com.huawei.hitouch.BIND_SCREENSHOT_LITEDETECTION from the capture). It is not part of this app
 * and recognises nothing: each answer is derived from its request alone, carrying the request's
 * tag back, success when a picture came, and no skills.
 */
package standin.remote;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.huawei.hitouch.litedetectionsdk.bean.SkillDetectResult;

import lite.detection.service.api.DetectServiceStub;

public class DetectionServiceStandIn extends Service {
    public static final String ACTION_EDITOR = "com.huawei.hitouch.BIND_MULTISCREENSHOT_LITEDETECTION";

    public static final String ACTION_CAPTURE = "com.huawei.hitouch.BIND_SCREENSHOT_LITEDETECTION";

    public static final String PACKAGE = "com.huawei.hitouch";

    private final IBinder binder = new DetectServiceStub() {
        @Override
        public SkillDetectResult detect(String tag, Bitmap bitmap, Bundle extras) {
            return answer(tag, bitmap != null);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Builds the result through its parcel form (label, success byte, skill array), the only way
     * the class can be made.
     */
    static SkillDetectResult answer(String tag, boolean success) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeString(tag);
            parcel.writeByte((byte) (success ? 1 : 0));
            parcel.writeTypedArray(null, 0);
            parcel.setDataPosition(0);
            return (SkillDetectResult) SkillDetectResult.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
