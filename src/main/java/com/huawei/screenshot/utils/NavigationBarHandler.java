/*
 * Receives the navigation bar status-change broadcast and remembers whether the bar was last
 * reported minimized or hidden, stored as 1 or 0. Broadcasts with other actions, and ones
 * repeating the stored state, return without logging. A changed state is stored and then ends in
 * the error log line after the try block.
 */
package com.huawei.screenshot.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import com.huawei.android.os.SystemPropertiesEx;

public final class NavigationBarHandler extends BroadcastReceiver {
    private static final String TAG = "NavigationBarHandler";
    private static final String NAVIGATION_BAR_STATUS_CHANGE = "com.huawei.navigationbar.statuschange";

    // 为true表示底部导航栏最小化或被隐藏
    private static final String NAVIGATION_MIN_STATUS = "minNavigationBar";
    /**
     * Read once at class load from a system property, defaulting to false.
     */
    private static final boolean hwNavigationBarEnabled =
            SystemPropertiesEx.getBoolean("ro.config.hw_navigationbar", false);
    /**
     * Starts at 0, so the first broadcast whose extra is true counts as a change, while one whose
     * extra is false or missing does not.
     */
    private int navigationBarMinimized;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            ScreenshotLog.error(TAG, "intent is null error:");
            return;
        }
        // Default message, kept only when a Throwable that is not an Exception is caught; the
        // other catch blocks replace it before it is logged.
        String logStr = "onReceive throwable ";
        try {
            String action = intent.getAction();

            if (!NAVIGATION_BAR_STATUS_CHANGE.equals(action)) {
                return;
            }
            // A missing extra reads as false and maps to 0.
            int status = intent.getBooleanExtra(NAVIGATION_MIN_STATUS, false) ? 1 : 0;

            if (navigationBarMinimized == status) {
                return;
            }

            navigationBarMinimized = status;
            synchronized (this) {
                // always throws; reported through the handlers below
                throw null;
            }
        } catch (BadParcelableException e) {
            logStr = "onReceive BadParcelableException";
        } catch (Exception e) {
            logStr = "onReceive  Exception:" + NavigationBarHandler.class;
        } catch (Throwable ex) {
        }
        ScreenshotLog.error(TAG, logStr);
    }
}
