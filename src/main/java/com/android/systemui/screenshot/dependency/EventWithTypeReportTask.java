/*
 * Queued task, posted by BdReporterImpl, that sends one event report whose content is the event
 * type wrapped in braces.
 */
package com.android.systemui.screenshot.dependency;

import android.content.Context;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotTask;
import com.huawei.android.app.HiViewEx;

class EventWithTypeReportTask extends ScreenshotTask {
    final int eventId;

    final String eventType;

    final Context context;

    EventWithTypeReportTask(BdReporterImpl bdReporterImpl, int id, String type, Context context) {
        eventId = id;
        eventType = type;
        this.context = context;
    }

    @Override
    public boolean canRun() {
        try {
            // The type is inserted verbatim, so the type "a":1 gives {"a":1} and a null type gives
            // {null}; the id gets the same 990220000 offset as the untyped task.
            HiViewEx.report(HiViewEx.byContent(eventId + 990220000, context, "{" + eventType + "}"));
        } catch (NullPointerException exception) {
            ScreenshotLog.error("HwBDReporterEx", "eReport null exception");
        } catch (Exception exception) {
            ScreenshotLog.error("HwBDReporterEx", "eReport exception");
        }
        return false;
    }
}
