// Stand-in for the vendor's legacy analytics reporter (obfuscated member names c and e): a stock phone has no such service, so nothing is sent (false).
package com.huawei.bd;

import android.content.Context;

public class Reporter {
    public static boolean c(Context context, int eventId) {
        return false;
    }

    public static boolean e(Context context, int eventId, String eventMsg) {
        return false;
    }
}
