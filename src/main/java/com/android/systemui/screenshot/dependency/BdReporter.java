/*
 * Static entry points for event reporting that look up the shared reporter through Dependency and
 * forward to its protected hooks. Every base hook returns false, so the behavior comes from
 * whichever subclass Dependency supplies; DependencyFactory maps this type to BdReporterImpl. When
 * the lookup yields null, nothing is reported and the boolean entry points return false.
 */
package com.android.systemui.screenshot.dependency;

import android.content.Context;

public class BdReporter {
    public static boolean isReportEnabled(Context context) {
        // Dependency caches one instance per class, so each call reaches the same reporter object.
        BdReporter reporter = (BdReporter) Dependency.get(BdReporter.class);
        boolean ret = false;
        if (reporter != null) {
            ret = reporter.canReport(context);
        }
        return ret;
    }

    public static void reportEventWithType(Context context, int id, String eventType) {
        BdReporter reporter = (BdReporter) Dependency.get(BdReporter.class);
        if (reporter != null) {
            reporter.doReportEventWithType(context, id, eventType);
        }
    }

    public static boolean reportEvent(Context context, int id) {
        boolean ret = false;
        BdReporter reporter = (BdReporter) Dependency.get(BdReporter.class);
        if (reporter != null) {
            ret = reporter.doReportEvent(context, id);
        }
        return ret;
    }

    protected boolean doReportEvent(Context context, int id) {
        return false;
    }

    protected boolean doReportEventWithType(Context context, int id, String eventType) {
        return false;
    }

    protected boolean canReport(Context context) {
        return false;
    }
}
