// Stand-in for the vendor framework's HwDisplayRegionEx: the curved-side regions of a display; a phone without curved sides has none (null).
package com.huawei.android.view;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

public class HwDisplayRegionEx {
    private HwDisplayRegionEx() {
    }

    public static HwDisplayRegionEx getDisplayRegion(WindowInsets insets) {
        return null;
    }

    public List<Rect> getBounds(int type) {
        return new ArrayList<>();
    }
}
