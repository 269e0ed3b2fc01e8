// Stand-in for the vendor performance-awareness SDK: reports go nowhere on a stock phone.
package com.huawei.android.iaware;

public class IAwareSdkEx {
    public static void reportData(int resId, String message) {
    }
}
