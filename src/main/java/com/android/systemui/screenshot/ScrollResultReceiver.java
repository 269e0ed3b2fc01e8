/*
 * Runnable that, when run, queues deletion of the screenshot entry at uri through contentResolver
 * onto a sub thread via ScreenshotHandler, so the running thread does not wait for it; the "delete
 * old image" log is written once the task is queued, not when the delete finishes.
 */
package com.android.systemui.screenshot;

import android.content.ContentResolver;
import android.net.Uri;

import com.android.systemui.screenshot.util.ScreenshotHandler;
import com.android.systemui.screenshot.util.ScreenshotLog;

public final class ScrollResultReceiver implements Runnable {

    public final ContentResolver contentResolver;
    public final Uri uri;

    @Override // java.lang.Runnable
    public final void run() {
        ContentResolver contentResolver = this.contentResolver;
        Uri uri = this.uri;
        ScreenshotLog.info("HwSaveImageInBackgroundTask", "saveNewFile finisher run");
        ScreenshotHandler.postToSubThread(() -> HwScreenshotUtil.deleteScreenshotData(contentResolver, uri));
        ScreenshotLog.info("HwSaveImageInBackgroundTask", "delete old image");
    }

    public ScrollResultReceiver(ContentResolver contentResolver, Uri uri) {
        this.contentResolver = contentResolver;
        this.uri = uri;
    }
}
