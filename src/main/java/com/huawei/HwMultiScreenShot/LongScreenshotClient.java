/*
 * Reads the scroll offset of a long screenshot from a remote service. bindService asks the
 * platform to bind, and the LongScreenshotConnection callback then fills binder and sessionFuture;
 * sessionFuture comes from a session task run on the single-thread executor. getLastDy waits once
 * for that session to report success and caches the result in sessionActive. It then reads the
 * scaled offset through fetchScrollDy. endSession cancels on the remote side and unbindService
 * releases the binding; the remote calls here log their failures and yield 0 or nothing instead of
 * throwing.
 */
package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;

import com.huawei.screenshot.ScreenshotApplication;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LongScreenshotClient {
    /**
     * Remote interface set by LongScreenshotConnection once bound and null until then; endSession,
     * getLastDy and fetchScrollDy check it before use.
     */
    IScreenShotService binder;
    private final ServiceConnection serviceConnection = new LongScreenshotConnection(this);
    /**
     * Future of the session task submitted on connection; its Boolean result says whether the
     * session started.
     */
    Future sessionFuture;
    /**
     * Copied from sessionFuture's result, so that once it is true getLastDy skips the wait and
     * reads the offset directly.
     */
    private boolean sessionActive;
    private final ScreenConfig screenScale = ScreenConfig.getInstance(false);
    /**
     * One worker thread with a queue of at most 10 waiting tasks; the connection submits the
     * session task here.
     */
    final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(10));

    /**
     * Calls getStatus on another thread and waits at most 300 ms, so a stalled remote cannot hold
     * the caller longer. The value is multiplied by the screen scale factor and cast to int,
     * dropping any fraction, so a status of 101 with a factor of 1.5 gives 151. A RemoteException,
     * timeout, interruption or failed task yields 0.
     */
    private int fetchScrollDy() {
        IScreenShotService iScreenShotService = this.binder;
        int i = 0;
        if (iScreenShotService == null) {
            ScreenshotLog.warn("LongScreenshotConnection", "getScrollDy binder is null");
            return 0;
        }
        try {
            i = (Integer) CompletableFuture.supplyAsync(() -> {
                int scrollDy;
                try {
                    scrollDy = (int) (this.binder.getStatus() * this.screenScale.getScaleFactor());
                } catch (RemoteException e) {
                    ScreenshotLog.error("LongScreenshotConnection", "RemoteException " + e.getMessage());
                    scrollDy = 0;
                }
                return scrollDy;
            }).get(300, TimeUnit.MILLISECONDS);
            return i;
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            ScreenshotLog.info("LongScreenshotConnection", "mBinder getScrollDy exception");
            return 0;
        }
    }

    /**
     * Binds by package and action with BIND_AUTO_CREATE; success shows only later, when the
     * connection callback fills binder.
     */
    public void bindService() {
        Context context = ScreenshotApplication.getAppContext();
        Intent intent = new Intent();
        intent.setPackage("com.android.systemui");
        intent.setAction("com.android.systemui.longscreenshot");
        try {
            context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            ScreenshotLog.warn("LongScreenshotConnection", "SecurityException at LongScreenshot");
        }
    }

    /**
     * Leaves binder and sessionActive unchanged after the cancel request.
     */
    public void endSession() {
        IScreenShotService iScreenShotService = this.binder;
        if (iScreenShotService == null) {
            return;
        }
        try {
            iScreenShotService.cancel();
        } catch (RemoteException e) {
            ScreenshotLog.error("LongScreenshotConnection", "RemoteException when endSession");
        }
    }

    /**
     * When sessionActive is already true this goes straight to fetchScrollDy. Otherwise it blocks
     * up to 10 s on the session result. A failed or timed-out wait, or a false result, leaves
     * sessionActive false and returns 0.
     */
    public int getLastDy() {
        if (this.sessionActive) {
            return fetchScrollDy();
        }
        IScreenShotService iScreenShotService = this.binder;
        int i = 0;
        if (iScreenShotService == null) {
            ScreenshotLog.warn("LongScreenshotConnection", "getLastDy binder is null");
            return 0;
        } else if (this.sessionFuture == null) {
            ScreenshotLog.warn("LongScreenshotConnection", "getLastDy session is null");
            return 0;
        } else {
            // Waits for the session started on connection before reading the scroll offset
            try {
                this.sessionActive = ((Boolean) this.sessionFuture.get(10000, TimeUnit.MILLISECONDS)).booleanValue();
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                ScreenshotLog.errorWithThrowable("LongScreenshotConnection", "getLastDy session get error:", e);
            }
            ScreenshotLog.infoFormat("LongScreenshotConnection", "getLastDy session get success:", Boolean.valueOf(this.sessionActive));
            if (this.sessionActive) {
                i = fetchScrollDy();
            }
            return i;
        }
    }

    /**
     * Android raises IllegalArgumentException when unbinding a connection that is not bound; that
     * and any other exception are only logged, so repeated calls do not throw.
     */
    public void unbindService() {
        try {
            ScreenshotApplication.getAppContext().unbindService(this.serviceConnection);
        } catch (IllegalArgumentException e) {
            ScreenshotLog.warn("LongScreenshotConnection", "IllegalArgumentException when unbindService " + e.getClass());
        } catch (Exception e2) {
            ScreenshotLog.warn("LongScreenshotConnection", "Exception when unbindService " + e2.getClass());
        }
    }
}
