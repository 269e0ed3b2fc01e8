/*
 * Binding callback for LongScreenshotClient: on connection it turns the raw IBinder into an
 * IScreenShotService and stores it in the client. It then starts the session task on the client's
 * executor and keeps the resulting future there for getLastDy.
 */
package com.huawei.HwMultiScreenShot;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.huawei.screenshot.utils.ScreenshotLog;

class LongScreenshotConnection implements ServiceConnection {
    final LongScreenshotClient owner;

    LongScreenshotConnection(LongScreenshotClient client) {
        this.owner = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ScreenshotLog.info("LongScreenshotConnection", "onServiceConnected");
        // Read only for the binder class's static initialisation
        int defaultCode = ScreenShotBinder.DEFAULT_CODE;
        IScreenShotService iScreenShotService = null;
        if (service != null) {
            // queryLocalInterface yields the implementation itself when the service lives in this
            // process; otherwise, or if the object has another type, a LongScreenshotProxy wraps
            // the binder.
            IInterface iInterface = service.queryLocalInterface("com.huawei.HwMultiScreenShot.ILongScreenshot");
            if (iInterface == null || !(iInterface instanceof IScreenShotService)) {
                iScreenShotService = new LongScreenshotProxy(service);
            } else {
                iScreenShotService = (IScreenShotService) iInterface;
            }
        }
        this.owner.binder = iScreenShotService;
        if (this.owner.binder == null) {
            return;
        }
        this.owner.sessionFuture = this.owner.executor.submit(new CreateSessionTask(this));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Disconnection only logs; the client's binder and session future stay as they were.
        ScreenshotLog.warn("LongScreenshotConnection", "onServiceDisconnected");
    }
}
