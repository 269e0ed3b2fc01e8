/*
 * Content observer that refreshes ScreenshotLog's remote log state on every change notification,
 * ignoring selfChange; notifications arrive on the given handler.
 */
package com.huawei.screenshot;

import android.database.ContentObserver;
import android.os.Handler;

import com.huawei.screenshot.utils.ScreenshotLog;

class SettingsObserver extends ContentObserver {
    public SettingsObserver(Handler handler) {
        super(handler);
    }

    @Override // android.database.ContentObserver
    public void onChange(boolean selfChange) {
        ScreenshotLog.refreshRemoteLogState();
    }
}
