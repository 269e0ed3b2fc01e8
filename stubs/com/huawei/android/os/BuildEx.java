// Stand-in for the vendor framework's BuildEx: the vendor OS API level, read from the stock property store (0 on a phone without that OS).
package com.huawei.android.os;

import android.os.SystemProperties;

public class BuildEx {
    public static class VERSION {
        public static final int EMUI_SDK_INT = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
    }
}
