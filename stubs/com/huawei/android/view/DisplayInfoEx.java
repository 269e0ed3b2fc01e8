// Stand-in for the vendor framework's DisplayInfoEx: wraps the stock android.view.DisplayInfo.
package com.huawei.android.view;

import android.view.DisplayInfo;

public class DisplayInfoEx {
    private final DisplayInfo info;

    DisplayInfoEx(DisplayInfo info) {
        this.info = info;
    }

    public int getRotation() {
        return info.rotation;
    }

    public int getLogicalWidth() {
        return info.logicalWidth;
    }

    public int getLogicalHeight() {
        return info.logicalHeight;
    }
}
