/*
 * Content observer that re-reads the remote log setting into ScreenshotLog whenever that setting
 * changes, on the handler it was created with.
 */
package com.android.systemui.screenshot.util;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

final class RemoteLogObserver extends ContentObserver {
    final Context context;

    RemoteLogObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        ScreenshotLog.updateRemoteLogState(context);
    }
}
