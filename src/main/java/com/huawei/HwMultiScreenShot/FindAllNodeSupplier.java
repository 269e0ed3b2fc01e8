/*
 * Supplier whose get clears the node list it was constructed with and always returns the fixed
 * string findAllNode.
 */
package com.huawei.HwMultiScreenShot;

import java.util.List;
import java.util.function.Supplier;

public final class FindAllNodeSupplier implements Supplier {
    public final List nodesList;

    public FindAllNodeSupplier(List nodesList) {
        this.nodesList = nodesList;
    }

    @Override
    public final Object get() {
        this.nodesList.clear();
        return "findAllNode";
    }
}
