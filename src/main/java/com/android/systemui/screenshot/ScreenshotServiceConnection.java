/*
 * Passes the screenshot service binder to ShotSelectDialog once the bind completes. Under the
 * dialog lock it ignores any connection the dialog no longer holds, then posts
 * sendTakeScreenshotMessage on the dialog handler, delayed until timeStart if that is still ahead;
 * a disconnect is only logged.
 */
package com.android.systemui.screenshot;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.android.systemui.screenshot.util.ScreenshotLog;

import java.util.Objects;

class ScreenshotServiceConnection implements ServiceConnection {
    final ShotSelectDialog dialog;
    private final long timeStart;

    ScreenshotServiceConnection(ShotSelectDialog dialog, long timeStart, BindTimeoutRunnable timeoutRunnable) {
        this.dialog = dialog;
        this.timeStart = timeStart;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ScreenshotLog.info("ShotSelectDialog", "takeScreenshot onServiceConnected");
        synchronized (this.dialog.mLock) {
            if (this.dialog.mServiceConnection != this) {
                return;
            }
            // Hand the binder over no earlier than timeStart
            long delay = this.timeStart - System.currentTimeMillis();
            Handler handler = this.dialog.mHandler;
            ShotSelectDialog shotSelectDialog = this.dialog;
            Objects.requireNonNull(shotSelectDialog);
            // Example: with timeStart 300 ms ahead the post waits 300 ms; with timeStart already
            // past it runs without delay.
            handler.postDelayed(() -> shotSelectDialog.sendTakeScreenshotMessage(this, service), delay > 0 ? delay : 0);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ScreenshotLog.info("ShotSelectDialog", "takeScreenshot onServiceDisconnected");
    }
}
