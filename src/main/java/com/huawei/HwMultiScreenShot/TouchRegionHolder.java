/*
 * Gives key listeners one field through which to reach a TouchToStopRegion's back key handling.
 */
package com.huawei.HwMultiScreenShot;

public final class TouchRegionHolder {
    public final TouchToStopRegion touchRegion;

    public TouchRegionHolder(TouchToStopRegion touchToStopRegion) {
        this.touchRegion = touchToStopRegion;
    }
}
