/*
 * Editor variant that keeps a static running flag and holds off the process-kill message while it
 * is shown. Creation and each new intent set the flag and remove the pending kill message;
 * onDestroy clears the flag and queues the message again.
 */
package com.huawei.screenshot;

import android.content.Intent;
import android.os.Bundle;

import com.android.systemui.screenshot.GlobalScreenshot2;
import com.android.systemui.screenshot.util.ScreenshotLog;

public class PhotoEditorActivity2 extends PhotoEditorActivity {
    /**
     * Volatile and read through a synchronized getter; the lifecycle callbacks write it without
     * the lock.
     */
    private static volatile boolean sIsRunning = false;

    public static synchronized boolean isEditorRunning() {
        return sIsRunning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sIsRunning = true;
        GlobalScreenshot2.removeKillProcessMessage();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sIsRunning = false;
        GlobalScreenshot2.sendKillProcessMessage();
        ScreenshotLog.info("PhotoEditorActivity2", "onDestroy sendKillProcessMessage");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        sIsRunning = true;
        GlobalScreenshot2.removeKillProcessMessage();
        super.onNewIntent(intent);
    }
}
