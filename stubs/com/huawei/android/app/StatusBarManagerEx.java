// Stand-in for the vendor framework's StatusBarManagerEx: hands on to the stock android.app.StatusBarManager.
package com.huawei.android.app;

import android.app.StatusBarManager;
import android.content.Context;

public class StatusBarManagerEx {
    public StatusBarManagerEx() {
    }

    public static int getDisableNoneFlag() {
        return StatusBarManager.DISABLE_NONE;
    }

    public static void collapsePanels(Context context) {
        StatusBarManager manager = context == null ? null : context.getSystemService(StatusBarManager.class);
        if (manager != null) {
            manager.collapsePanels();
        }
    }

    public void disable(Context context, int what) {
        StatusBarManager manager = context == null ? null : context.getSystemService(StatusBarManager.class);
        if (manager != null) {
            manager.disable(what);
        }
    }
}
