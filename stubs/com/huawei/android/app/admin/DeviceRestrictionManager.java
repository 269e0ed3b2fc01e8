// Stand-in for the vendor device-restriction manager: hands the screen-capture policy on to the stock DevicePolicyManager.
package com.huawei.android.app.admin;

import android.app.ActivityThread;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;

public class DeviceRestrictionManager {
    public DeviceRestrictionManager() {
    }

    public boolean isScreenCaptureDisabled(ComponentName admin) {
        Application app = ActivityThread.currentApplication();
        DevicePolicyManager manager = app == null ? null : app.getSystemService(DevicePolicyManager.class);
        return manager != null && manager.getScreenCaptureDisabled(admin);
    }

    /** The stock policy has no separate rule for captures the user starts by hand. */
    public boolean isManualScreenCaptureDisabled(ComponentName admin) {
        return false;
    }
}
