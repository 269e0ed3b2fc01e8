/*
 * Screenshot task bound to one actions-panel activity, which reads that activity's context, image
 * URI and delete flag when it is polled.
 */
package com.android.systemui.screenshot;

import com.android.systemui.screenshot.util.ScreenshotTask;

class ActionsPanelDismissTask extends ScreenshotTask {
    final HwActionsPanelActivity activity;

    ActionsPanelDismissTask(HwActionsPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean canRun() {
        HwScreenshotUtil.startScrollScreenshotService(activity.appContext, activity.mImageUri, activity.needDelImg);
        activity.finishRequested = false;
        // Returns false only after starting the service and clearing finishRequested, so the work
        // happens inside the check itself.
        return false;
    }
}
