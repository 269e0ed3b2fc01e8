// Stand-in for the vendor framework's ActivityThreadEx: hands on to android.app.ActivityThread.
package com.huawei.android.app;

import android.app.ActivityThread;

public class ActivityThreadEx {
    public static String currentProcessName() {
        String name = ActivityThread.currentProcessName();
        return name != null ? name : ActivityThread.currentPackageName();
    }
}
