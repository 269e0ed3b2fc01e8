// Stand-in for the vendor framework's PackageManagerEx: the curved-side mode of an app; 1 (uses the whole display) on a phone without curved sides.
package com.huawei.android.app;

public class PackageManagerEx {
    public static int getAppUseSideMode(String packageName) {
        return 1;
    }
}
