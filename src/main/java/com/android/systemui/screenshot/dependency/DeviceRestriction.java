package com.android.systemui.screenshot.dependency;

/**
 * Base policy that never restricts capture; DependencyFactory supplies DeviceRestrictionImpl
 * instead.
 */
public class DeviceRestriction {
    /**
     * if manual screen capture is  disable,return true,other return false;
     *
     * @return isManualDisabled
     */
    public boolean isManualScreenCaptureDisabled() {
        return false;
    }

    /**
     * if screen capture is disabled,return true,other return false;
     *
     * @return boolean isScreenCaptureDisabled
     */
    public boolean isScreenCaptureDisabled() {
        return false;
    }
}
