// Stand-in for the vendor framework's ScreenshotHelperEx: the screenshot-service handshake (message what = type, arg1 = status bar, arg2 = navigation bar, replyTo) sent to the service the stock framework names in config_screenshotServiceComponent.
package com.huawei.android.internal.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class ScreenshotHelperEx {
    private static final long SCREENSHOT_TIMEOUT_MS = 10000L;

    private final Context context;
    private final Object lock = new Object();
    private ServiceConnection connection;

    public ScreenshotHelperEx(Context context) {
        this.context = context;
    }

    /**
     * Binds the screenshot service and asks it for one capture; the binding is dropped when the
     * service replies or after ten seconds. A request while one is pending is ignored.
     */
    public void takeScreenshot(final int screenshotType, final boolean hasStatus, final boolean hasNav,
            final Handler handler) {
        synchronized (lock) {
            if (connection != null) {
                return;
            }
            ComponentName component = ComponentName.unflattenFromString(Resources.getSystem()
                    .getString(com.android.internal.R.string.config_screenshotServiceComponent));
            if (component == null) {
                return;
            }
            final Intent intent = new Intent().setComponent(component);
            final Runnable[] timeout = new Runnable[1];
            ServiceConnection conn = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    synchronized (lock) {
                        if (connection != this) {
                            return;
                        }
                        final ServiceConnection self = this;
                        Handler replyHandler = new Handler(handler.getLooper()) {
                            @Override
                            public void handleMessage(Message msg) {
                                synchronized (lock) {
                                    if (connection == self) {
                                        context.unbindService(self);
                                        connection = null;
                                        handler.removeCallbacks(timeout[0]);
                                    }
                                }
                            }
                        };
                        Message msg = Message.obtain(null, screenshotType);
                        msg.replyTo = new Messenger(replyHandler);
                        msg.arg1 = hasStatus ? 1 : 0;
                        msg.arg2 = hasNav ? 1 : 0;
                        try {
                            new Messenger(service).send(msg);
                        } catch (RemoteException e) {
                            // The service died; the timeout drops the binding.
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
            timeout[0] = () -> {
                synchronized (lock) {
                    if (connection == conn) {
                        context.unbindService(conn);
                        connection = null;
                    }
                }
            };
            if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                connection = conn;
                handler.postDelayed(timeout[0], SCREENSHOT_TIMEOUT_MS);
            }
        }
    }
}
