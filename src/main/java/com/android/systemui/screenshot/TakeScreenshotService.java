/*
 * Bound service that hands clients a Messenger over ServiceMessageHandler. onBind creates a
 * ScreenshotService helper; onUnbind releases the static screenshot and the helper and drops
 * pending messages. The busy flag, language, theme type and screenshot fields are static, so they
 * are shared across every instance and bind. Font scale is forced back to 1.0 on configuration
 * changes.
 */
package com.android.systemui.screenshot;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;

import com.android.systemui.screenshot.util.ScreenshotLog;

import java.util.Locale;

public class TakeScreenshotService extends BaseService {
    private static boolean mBusy = false;
    public static final int INITIAL_STATUS = 0;
    static String language = Locale.getDefault().getLanguage();
    static GlobalScreenshot screenshotHelper = null;
    static int lastThemeType = 0;
    private final Handler mHandler = new ServiceMessageHandler(this);
    private ScreenshotService mHelper;

    public static boolean getBusy() {
        return mBusy;
    }

    public static void setBusy(boolean state) {
        mBusy = state;
    }

    @Override
    public IBinder onBind(Intent intent) {
        ScreenshotLog.info("TakeScreenshotService", "onBind");
        // A new helper is created and bound on each onBind.
        this.mHelper = new ScreenshotService(this);
        this.mHelper.onServiceBound(this);
        return new Messenger(this.mHandler).getBinder();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any scale other than 1.0, for example 1.3, is reset to 1.0 in the service's resources.
        if (newConfig.fontScale != 1.0f) {
            newConfig.fontScale = 1.0f;
            Resources res = getResources();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        ScreenshotLog.info("TakeScreenshotService", "onUnbind");
        GlobalScreenshot globalScreenshot = screenshotHelper;
        if (globalScreenshot != null) {
            globalScreenshot.release();
        }
        ScreenshotService screenshotService = this.mHelper;
        if (screenshotService != null) {
            screenshotService.onServiceUnbound(this);
        }
        // Pending messages and callbacks are cleared. Returning true asks the platform to call
        // onRebind for later binds.
        this.mHandler.removeCallbacksAndMessages(null);
        return true;
    }
}
