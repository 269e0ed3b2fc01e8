package com.android.systemui.screenshot;

import android.content.Context;
import android.content.Intent;

import com.android.systemui.screenshot.util.ScreenshotTask;
import com.huawei.android.os.UserHandleEx;

/**
 * Sends the screenshot notify broadcast off the main thread.
 */
final class RawSpanComparator extends ScreenshotTask {
    private final Context context;
    private final Intent intent;

    RawSpanComparator(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public boolean canRun() {
        context.sendBroadcastAsUser(intent, UserHandleEx.CURRENT, "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM");
        return false;
    }
}
