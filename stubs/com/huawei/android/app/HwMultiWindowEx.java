// Stand-in for the vendor framework's HwMultiWindowEx: a phone without the vendor multi-window mode is never in it.
package com.huawei.android.app;

public class HwMultiWindowEx {
    public static boolean isInMultiWindowMode() {
        return false;
    }
}
