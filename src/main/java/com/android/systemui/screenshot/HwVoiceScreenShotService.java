/*
 * Exposes a Messenger-based bound service that takes a screenshot whenever any message arrives.
 * onBind creates a ScreenshotService helper, installs the dependency provider and makes sure the
 * shared handlers exist before returning the Messenger binder, so setup is done before a client
 * can send a request. Each incoming message reaches ServiceHandler, which calls doVoiceScreenShot
 * on the handler's thread. That method tries a hidden SurfaceControl switch through reflection,
 * requests the capture through ScreenshotHelperEx and reports an event. onUnbind detaches the
 * helper and drops every message still queued.
 */
package com.android.systemui.screenshot;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.SurfaceControl;

import com.android.systemui.screenshot.dependency.BdReporter;
import com.android.systemui.screenshot.dependency.Dependency;
import com.android.systemui.screenshot.dependency.DependencyFactory;
import com.android.systemui.screenshot.util.ScreenshotHandler;
import com.android.systemui.screenshot.util.ScreenshotLog;
import com.huawei.android.internal.util.ScreenshotHelperEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwVoiceScreenShotService extends BaseService {
    private ScreenshotService screenshotHelper;

    private ScreenshotHelperEx screenshotHelperEx;

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the service;
     * it both receives client requests and is passed to takeScreenshot.
     */
    private Handler handler = new ServiceHandler();

    private final Messenger messenger = new Messenger(handler);

    private class ServiceHandler extends Handler {
        private ServiceHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // The message's what and payload are ignored, so every message sent to the Messenger
            // starts a capture.
            HwVoiceScreenShotService.this.doVoiceScreenShot();
        }
    }

    public HwVoiceScreenShotService() {
        ScreenshotLog.info("HwVoiceScreenShotService", " HwVoiceScreenShotService enter.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        ScreenshotLog.info("HwVoiceScreenShotService", " HwVoiceScreenShotService Messenger Service onBind");
        // A new helper is created on each bind and replaces any earlier one.
        this.screenshotHelper = new ScreenshotService(this);
        this.screenshotHelper.onServiceBound(this);
        Dependency.setProvider(new DependencyFactory());
        ScreenshotHandler.ensureHandlers();
        return this.messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ScreenshotLog.info("HwVoiceScreenShotService", " HwVoiceScreenShotService Messenger Service onUnbind");
        ScreenshotService screenshotService = this.screenshotHelper;
        if (screenshotService != null) {
            screenshotService.onServiceUnbound(this);
        }
        Handler handler2 = this.handler;
        if (handler2 != null) {
            // A null token removes every pending message and callback, so requests queued but not
            // yet handled are dropped.
            handler2.removeCallbacksAndMessages(null);
        }
        // Returning true asks the system to call onRebind, not onBind, when clients bind again
        // later.
        return true;
    }

    private void doVoiceScreenShot() {
        // Created lazily on the first request and reused after that.
        if (this.screenshotHelperEx == null) {
            this.screenshotHelperEx = new ScreenshotHelperEx(getApplicationContext());
        }
        ScreenshotLog.info("HwVoiceScreenShotService", " HwVoiceScreenShotService doVoiceScreenShot takeScreenshot.");
        // Hidden SurfaceControl API, reached through reflection
        try {
            // getMethod finds only public methods, and every failure below is logged and
            // swallowed, so the capture always goes ahead.
            Method method = SurfaceControl.class.getMethod("setScreenshotSkipVAssist", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(SurfaceControl.class, true);
        } catch (NoSuchMethodException e) {
            ScreenshotLog.errorWithThrowable("HideApiUtils", "setScreenshotSkipVAssist fail e class ： " + e.getClass(), e);
        } catch (InvocationTargetException e2) {
            ScreenshotLog.errorWithThrowable("HideApiUtils", "setScreenshotSkipVAssist fail e class ： " + e2.getClass(), e2);
        } catch (IllegalAccessException e3) {
            ScreenshotLog.errorWithThrowable("HideApiUtils", "setScreenshotSkipVAssist fail e class ： " + e3.getClass(), e3);
        } catch (Exception e4) {
            ScreenshotLog.errorWithThrowable("HideApiUtils", "setScreenshotSkipVAssist fail exception class ： " + e4.getClass(), e4);
        }
        // The same handler that receives client requests is passed as the capture's handler.
        this.screenshotHelperEx.takeScreenshot(1, true, true, this.handler);
        BdReporter.reportEvent(this, 89);
    }
}
