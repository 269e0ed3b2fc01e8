/*
 * Empties the node list it was given on every get and returns a fixed string; the list is the
 * caller's own, so the caller sees it cleared.
 */
package com.huawei.HwMultiScreenShot;

import java.util.List;
import java.util.function.Supplier;

public final class ClearLandNodesSupplier implements Supplier {
    public final List nodeList;

    @Override
    public final Object get() {
        this.nodeList.clear();
        return "findAllNodeLand";
    }

    public ClearLandNodesSupplier(List nodeList) {
        this.nodeList = nodeList;
    }
}
