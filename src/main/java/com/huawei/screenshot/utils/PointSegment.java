/*
 * Holds a segment's two end points and a ratio bounding, in multiples of its length, where an
 * intersection may lie.
 */
package com.huawei.screenshot.utils;

import android.graphics.PointF;

class PointSegment {
    protected PointF endPoint;
    protected int ratio;
    protected PointF startPoint;

    protected PointSegment(PointF startPoint, PointF endPoint, int ratio) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.ratio = ratio;
    }
}
