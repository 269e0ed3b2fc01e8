/*
 * Reporter that checks whether reporting is allowed and then hands each event to ScreenshotHandler
 * as a queued task instead of reporting inline. Both report hooks return true whether the event
 * was posted or dropped, so callers of reportEvent cannot tell the two outcomes apart.
 */
package com.android.systemui.screenshot.dependency;

import android.content.Context;

import com.android.systemui.screenshot.util.ScreenshotHandler;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotUtil;

import com.huawei.screenshot.utils.LogBuilder;

public class BdReporterImpl extends BdReporter {
    private static boolean sCanReportStatus = false;

    @Override
    protected boolean doReportEvent(Context context, int eventId) {
        // isReportEnabled resolves the reporter through Dependency again and calls its canReport,
        // which for this class is the override below.
        if (!isReportEnabled(context)) {
            ScreenshotLog.warn("HwBDReporterEx", "c ignore BDEventID :" + eventId);
            return true;
        }

        ScreenshotHandler.postTask(new EventReportTask(this, eventId, context));
        return true;
    }

    @Override
    protected boolean doReportEventWithType(Context context, int eventId, String eventType) {
        if (!isReportEnabled(context)) {
            ScreenshotLog.warn("HwBDReporterEx",
                "e ignore BDEventID :" + eventId + "type :" + eventType);
            return true;
        }

        ScreenshotHandler.postTask(
            new EventWithTypeReportTask(this, eventId, eventType, context));
        return true;
    }

    @Override
    protected boolean canReport(Context context) {
        // A sub-process may report without further checks; otherwise the static flag decides, and
        // it is logged first.
        if (ScreenshotUtil.isSubProcess(context)) {
            return true;
        }
        ScreenshotLog.warn("HwBDReporterEx", LogBuilder.newBuilder("canReportStatus is:")
            .append(sCanReportStatus)
            .append("sOnBooteCompledTime is:")
            .append(0L)
            .toString());
        return sCanReportStatus;
    }
}
