// Stand-in for the vendor analytics entry HiViewEx: builds events; a stock phone has no analytics service, so report sends nothing.
package com.huawei.android.app;

import android.content.Context;

public class HiViewEx {
    public static HiEventEx byJson(int id, String json) {
        return new HiEventEx(id, json);
    }

    public static HiEventEx byContent(int id, Context context, String content) {
        return new HiEventEx(id, content).putAppInfo(context);
    }

    public static void report(HiEventEx event) {
    }
}
