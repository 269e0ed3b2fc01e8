// Stand-in for the vendor performance-boost SDK: boost events do nothing on a stock phone.
package com.huawei.android.iawareperf;

public class UniPerfEx {
    private static final UniPerfEx INSTANCE = new UniPerfEx();

    public static UniPerfEx getInstance() {
        return INSTANCE;
    }

    public int uniPerfEvent(int cmdId, String pkgName, int... payload) {
        return 0;
    }
}
