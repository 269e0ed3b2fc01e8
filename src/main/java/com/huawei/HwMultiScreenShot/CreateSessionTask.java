/*
 * Callable that asks the connection owner's binder to create a session and logs how long the call
 * took in milliseconds. A RemoteException is logged and returned as false, so a remote failure
 * reaches the caller as a false result rather than an exception.
 */
package com.huawei.HwMultiScreenShot;

import android.os.RemoteException;

import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.concurrent.Callable;

public final class CreateSessionTask implements Callable<Boolean> {
    public final LongScreenshotConnection connection;

    public CreateSessionTask(LongScreenshotConnection connection) {
        this.connection = connection;
    }

    @Override // java.util.concurrent.Callable
    public final Boolean call() {
        Boolean bool;
        try {
            long startTime = System.currentTimeMillis();
            bool = Boolean.valueOf(connection.owner.binder.createSession());
            ScreenshotLog.infoFormat("LongScreenshotConnection", "createSession cost:", Long.valueOf(System.currentTimeMillis() - startTime));
            return bool;
        } catch (RemoteException e) {
            ScreenshotLog.warn("LongScreenshotConnection", "createSession RemoteException");
            bool = false;
            return bool;
        }
    }
}
