// Stand-in for the vendor analytics event HiEventEx: holds the event id, its content and the app info; a stock phone has no analytics service to take it.
package com.huawei.android.app;

import android.content.Context;

public class HiEventEx {
    private final int id;
    private String content;
    private String packageName;

    public HiEventEx(int id) {
        this.id = id;
    }

    HiEventEx(int id, String content) {
        this.id = id;
        this.content = content;
    }

    public HiEventEx putAppInfo(Context context) {
        if (context != null) {
            packageName = context.getPackageName();
        }
        return this;
    }

    @Override
    public String toString() {
        return "HiEventEx{id=" + id + ", package=" + packageName + ", content=" + content + "}";
    }
}
