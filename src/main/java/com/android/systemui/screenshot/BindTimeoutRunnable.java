package com.android.systemui.screenshot;

import com.android.systemui.screenshot.util.ScreenshotLog;

/**
 * The screenshot service did not answer in time: the binding is dropped and the chooser closes.
 */
final class BindTimeoutRunnable implements Runnable {
    private final ShotSelectDialog dialog;

    BindTimeoutRunnable(ShotSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        synchronized (dialog.mLock) {
            if (dialog.mServiceConnection != null) {
                ScreenshotLog.warn("ShotSelectDialog", "takeScreenshot timeout");
                dialog.mAppContext.unbindService(dialog.mServiceConnection);
                dialog.mServiceConnection = null;
            }
        }
        dialog.mDismissRunnable.run();
    }
}
