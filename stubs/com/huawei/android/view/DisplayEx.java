// Stand-in for the vendor framework's DisplayEx: hands on to the stock display (DisplayManagerGlobal / Display.getDisplayInfo).
package com.huawei.android.view;

import android.hardware.display.DisplayManagerGlobal;
import android.view.Display;
import android.view.DisplayInfo;

public class DisplayEx {
    public static DisplayInfoEx getDisplayInfo(int displayId) {
        DisplayInfo info = DisplayManagerGlobal.getInstance().getDisplayInfo(displayId);
        if (info == null) {
            Display display = DisplayManagerGlobal.getInstance().getRealDisplay(displayId);
            info = new DisplayInfo();
            if (display != null) {
                display.getDisplayInfo(info);
            }
        }
        return new DisplayInfoEx(info);
    }
}
