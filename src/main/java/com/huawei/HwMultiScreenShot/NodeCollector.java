/*
 * Collects every non-null AccessibilityNodeInfo it is given into the caller's list, which it holds
 * by reference, so the caller sees the additions directly.
 */
package com.huawei.HwMultiScreenShot;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;
import java.util.function.Consumer;

public final class NodeCollector implements Consumer {
    public final List nodes;

    @Override
    public final void accept(Object item) {
        AccessibilityNodeInfo node = (AccessibilityNodeInfo) item;
        if (node != null) {
            this.nodes.add(node);
        }
    }

    public NodeCollector(List nodes) {
        this.nodes = nodes;
    }
}
