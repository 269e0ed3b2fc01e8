/*
 * Orders accessibility nodes by their on-screen bounds in reading order: top edge first, then
 * bottom edge, then left edge, so nodes that share a row sort left to right.
 */
package com.huawei.HwMultiScreenShot;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Comparator;

public final class NodeBoundsComparator implements Comparator {
    public static final NodeBoundsComparator INSTANCE = new NodeBoundsComparator();

    @Override
    public final int compare(Object lhs, Object rhs) {
        AccessibilityNodeInfo leftNode = (AccessibilityNodeInfo) lhs;
        AccessibilityNodeInfo rightNode = (AccessibilityNodeInfo) rhs;
        Rect leftRect = new Rect();
        Rect rightRect = new Rect();
        leftNode.getBoundsInScreen(leftRect);
        rightNode.getBoundsInScreen(rightRect);
        // Example: tops of 100 and 250 give -150, so the first node sorts first; equal tops and
        // equal bottoms fall through to the left edges.
        if (leftRect.top == rightRect.top) {
            if (leftRect.bottom == rightRect.bottom) {
                return leftRect.left - rightRect.left;
            }
            return leftRect.bottom - rightRect.bottom;
        }
        return leftRect.top - rightRect.top;
    }

    private NodeBoundsComparator() {
    }
}
