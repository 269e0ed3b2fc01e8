/*
 * DeviceRestriction backed by DeviceRestrictionManager that turns a missing platform extension
 * into "not disabled". Each query passes null to the manager and reports false when the extension
 * API is absent.
 */
package com.android.systemui.screenshot.dependency;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.huawei.android.app.admin.DeviceRestrictionManager;
import com.huawei.android.util.NoExtAPIException;

public class DeviceRestrictionImpl extends DeviceRestriction {
    private final DeviceRestrictionManager restrictionManager;

    public DeviceRestrictionImpl() {
        this.restrictionManager = new DeviceRestrictionManager();
    }

    @Override
    public boolean isManualScreenCaptureDisabled() {
        try {
            // Only NoExtAPIException is caught here; any other exception from the manager reaches
            // the caller.
            return restrictionManager.isManualScreenCaptureDisabled(null);
        } catch (NoExtAPIException noext) {
            ScreenshotLog.error("HwDeviceManagerEx", "isManualScreenCaptureDisabled not Exsited");
            return false;
        }
    }

    @Override
    public boolean isScreenCaptureDisabled() {
        try {
            return restrictionManager.isScreenCaptureDisabled(null);
        } catch (NoExtAPIException noExtApiException) {
            ScreenshotLog.error("HwDeviceManagerEx",
                "DeviceRestrictionManager.isScreenCaptureDisabled: NoExtAPIException");
            return false;
        } catch (Exception except) {
            ScreenshotLog.error("HwDeviceManagerEx",
                "DeviceRestrictionManager.isScreenCaptureDisabled not accessable");
            return false;
        }
    }
}
