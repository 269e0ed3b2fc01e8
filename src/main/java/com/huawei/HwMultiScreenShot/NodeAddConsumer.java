/*
 * Collects accessibility nodes into the list given at construction and drops null items. Any
 * argument that is not an AccessibilityNodeInfo throws ClassCastException at the cast.
 */
package com.huawei.HwMultiScreenShot;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;
import java.util.function.Consumer;

public final class NodeAddConsumer implements Consumer {
    public final List nodeList;

    @Override
    public final void accept(Object item) {
        AccessibilityNodeInfo nodeInfo = (AccessibilityNodeInfo) item;
        if (nodeInfo != null) {
            this.nodeList.add(nodeInfo);
        }
    }

    public NodeAddConsumer(List nodeList) {
        this.nodeList = nodeList;
    }
}
