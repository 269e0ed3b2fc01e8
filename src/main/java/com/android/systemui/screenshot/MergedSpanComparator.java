package com.android.systemui.screenshot;

import com.android.systemui.screenshot.util.ScreenshotTask;

/**
 * Shows a toast on the main thread.
 */
final class MergedSpanComparator extends ScreenshotTask {
    private final ToastRunnable toast;

    MergedSpanComparator(ToastRunnable toast) {
        this.toast = toast;
    }

    @Override
    public void execute() {
        toast.run();
    }
}
