package com.huawei.smartshot.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.provider.Settings;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.WeakHashMap;

/**
 * Receives navigation bar status broadcasts and notifies weakly held listeners of the bar's
 * visibility and size in pixels.
 */
public final class NavigationBarHandler extends BroadcastReceiver {
    private static final String TAG = "NavigationBarHandler";

    private static final String EXTRA_NAVBAR_STATE = "minNavigationBar";

    private static final String ACTION_STATUS_CHANGE = "com.huawei.navigationbar.statuschange";

    // Value of the system property ro.config.hw_navigationbar
    private static final boolean hasHwNavigationBar =
            SystemPropertiesEx.getBoolean("ro.config.hw_navigationbar", false);


    // The height of system navigation bar
    private int navBarHeight;

    // The width of system navigation bar
    private int navBarWidth;

    // The state of system navigation bar
    private int minNavBarState = 0;

    // The listeners of navigation bar state
    private WeakHashMap<NavigationBarListener, Object> listeners;

    // The device rotation
    int rotation = -1;

    // The context
    Context context;

    public NavigationBarHandler(Context context) {
        listeners = new WeakHashMap<>();

        this.context = context;
        // The watcher reads and writes this handler's rotation field and reads its context when
        // the device turns.
        new OrientationWatcher(this, context);

        // Only broadcasts from senders holding android.permission.REBOOT are delivered to this
        // receiver. The sender is the system's navigation bar, so the receiver is exported, as
        // targetSdk 34 requires it to say.
        this.context.registerReceiver(this,
                new IntentFilter(ACTION_STATUS_CHANGE),
                "android.permission.REBOOT", null, Context.RECEIVER_EXPORTED);

        final int newHeight = this.context.getResources().getDimensionPixelSize(context
                .getResources().getIdentifier("navigation_bar_height", "dimen", "android"));
        final int newWidth = this.context.getResources().getDimensionPixelSize(context
                .getResources().getIdentifier("navigation_bar_width", "dimen", "android"));

        // Both fields start at 0, so this is true whenever either system dimension is nonzero.
        final boolean sizeChanged = (navBarHeight != newHeight || navBarWidth != newWidth);
        if (sizeChanged) {
            this.navBarHeight = newHeight;
            this.navBarWidth = newWidth;
        }

        // A setting value of 0 means the bar is not minimized, and 0 is also used when the setting
        // is absent.
        int newState = Settings.Global.getInt(this.context.getContentResolver(),
                "navigationbar_is_min", 0);
        boolean stateChanged = (minNavBarState != newState);
        if (stateChanged) {
            minNavBarState = newState;
        }

        if (sizeChanged || stateChanged) {
            notifyListeners();
        }
    }

    // Notify listeners of navigation bar state change event
    final synchronized void notifyListeners() {
        // Listeners live as WeakHashMap keys, so one with no other references may drop out before
        // it is notified.
        for (NavigationBarListener listener : listeners.keySet()) {
            boolean isVisible = minNavBarState == 0;
            int pixels = 0;
            // pixels is 0 when the bar is minimized or ro.config.hw_navigationbar is false;
            // otherwise it is navBarHeight in portrait and navBarWidth in landscape.
            if ((minNavBarState == 0) && hasHwNavigationBar && !isPortrait(context)) {
                pixels = navBarWidth;
            } else if ((minNavBarState == 0) && hasHwNavigationBar) {
                pixels = isPortrait(context) ? navBarHeight : navBarWidth;
            }
            listener.onNavigationBarChanged(isVisible, pixels);
        }
    }

    /**
     * A null context counts as portrait.
     */
    private static boolean isPortrait(Context activity) {
        if (activity == null) return true;
        return activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            ScreenshotLog.error(TAG, "intent is null error:");
            return;
        }

        // Every Throwable is caught and logged, so a malformed broadcast never escapes onReceive.
        try {
            String action = intent.getAction();
            if (!ACTION_STATUS_CHANGE.equals(action)) {
                return;
            }

            // A true extra gives state 1 (minimized); a false or missing extra gives 0 (visible).
            int newState =
                    intent.getBooleanExtra(EXTRA_NAVBAR_STATE, false) ? 1 : 0;
            // Listeners are notified only when the state actually flips.
            if (minNavBarState != newState) {
                minNavBarState = newState;
                notifyListeners();
            }
        } catch (BadParcelableException throwable) {
            ScreenshotLog.error(TAG, "onReceive BadParcelableException");
        } catch (Exception throwable) {
            ScreenshotLog.error(TAG, "onReceive Exception:" + NavigationBarHandler.class);
        } catch (Throwable throwable) {
            ScreenshotLog.error(TAG, "onReceive throwable ");
        }
    }

}
