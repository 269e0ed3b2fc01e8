/*
 * When run, sends a broadcast to the current user with the stored visibility as the isShow extra,
 * delivered only to receivers holding a fixed permission, then logs the value sent.
 */
package com.huawei.screenshot.utils;

import android.content.Context;
import android.content.Intent;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.android.os.UserHandleEx;

final class FreeformVisibilityRunnable implements Runnable {
    final Context context;
    final boolean visible;

    /**
     * Both values are fixed at construction, so each run sends the same flag.
     */
    FreeformVisibilityRunnable(boolean visible, Context context) {
        this.visible = visible;
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction("com.huawei.hwdockbar.dock.autohide.action");
        intent.putExtra("isShow", this.visible);
        this.context.sendBroadcastAsUser(intent, UserHandleEx.CURRENT, "com.huawei.hwdockbar.permission.START_DOCK");
        LogBuilder.appendAndLog(new StringBuilder().append("setFreeformVisibility delay isVisible:"), this.visible, "Utils");
    }
}
