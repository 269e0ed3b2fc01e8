// Stand-in for the vendor framework's ExtDisplaySizeUtilEx: curved-side safe insets; a phone without curved sides has none (an empty Rect).
package com.huawei.android.view;

import android.graphics.Rect;

public class ExtDisplaySizeUtilEx {
    public ExtDisplaySizeUtilEx() {
    }

    public static Rect getDisplaySafeInsets() {
        return new Rect();
    }
}
