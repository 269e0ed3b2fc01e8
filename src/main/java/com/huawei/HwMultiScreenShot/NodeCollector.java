package com.huawei.HwMultiScreenShot;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;
import java.util.function.Consumer;

public final class NodeCollector implements Consumer {
    public final List nodes;

    @Override
    public final void accept(Object item) {
        List nodes = this.nodes;
        AccessibilityNodeInfo node = (AccessibilityNodeInfo) item;
        int i = ViewAnalysisService.ZERO_VALUE;
        if (node != null) {
            nodes.add(node);
        }
    }

    public NodeCollector(List nodes) {
        this.nodes = nodes;
    }
}
