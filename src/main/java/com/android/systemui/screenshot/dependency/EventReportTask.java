/*
 * Queued task, posted by BdReporterImpl, that sends one event report through HiViewEx with the
 * empty content "{}" when canRun is invoked.
 */
package com.android.systemui.screenshot.dependency;

import android.content.Context;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotTask;
import com.huawei.android.app.HiViewEx;

import com.huawei.screenshot.utils.LogBuilder;

class EventReportTask extends ScreenshotTask {
    final int eventId;

    final Context context;

    EventReportTask(BdReporterImpl bdReporterImpl, int id, Context context) {
        eventId = id;
        this.context = context;
    }

    @Override
    public boolean canRun() {
        try {
            // The reported id is offset by 990220000, so event 12 is reported as 990220012; a
            // RuntimeException is logged by class only, and canRun still returns false.
            HiViewEx.report(HiViewEx.byContent(eventId + 990220000, context, "{}"));
        } catch (RuntimeException exception) {
            ScreenshotLog.error("HwBDReporterEx",
                LogBuilder.newBuilder("cReport exception ").append(exception.getClass()).toString());
        }
        return false;
    }
}
