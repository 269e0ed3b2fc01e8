/*
 * Forwards leave-the-screen events to the service holder's service as a save choice: home or
 * recents presses reported by a close-system-dialogs broadcast pass false, while the knock-down
 * action and the navigation bar status change pass true. Intents with no action, and dialog closes
 * with no reason or another reason, are ignored.
 */
package com.huawei.HwMultiScreenShot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;

import com.huawei.HwMultiScreenShot.ServiceHolder2;
import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * receive home key clicked event
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
    private static final String TAG = "HomeKeyEventBroadCastReceiver";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    /**
     * Custom broadcast actions matched verbatim against the intent action; both lead to an
     * immediate stop.
     */
    private static final String ACTION_KNOCK_DOWN = "com.qeexo.syswideactions.KNOCK_DOWN";
    private static final String HUAWEI_NAVIGATIONBAR_STATUSCHANGE = "com.huawei.navigationbar.statuschange";
    private final ServiceHolder2 controller;

    /**
     * Constructor
     *
     * @param controller service holder
     */
    public HomeKeyEventBroadCastReceiver(ServiceHolder2 controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            ScreenshotLog.info(TAG, "onReceive action is null");
            return;
        }

        // The reason extra tells which system dialog closed the others; only homekey and
        // recentapps are acted on.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = null;
            String msg = "onReceive throwable";
            try {
                // A failure reading the extra is logged and leaves reason null, which ends
                // handling below.
                reason = intent.getStringExtra("reason");
            } catch (BadParcelableException e) {
                msg = "onReceive getStringExtra BadParcelableException.";
                ScreenshotLog.error(TAG, msg);
            } catch (Exception e) {
                msg = "onReceive getStringExtra Exception:" + getClass();
                ScreenshotLog.error(TAG, msg);
            } catch (Throwable throwable) {
                ScreenshotLog.error(TAG, msg);
            }

            if (reason == null) {
                return;
            }
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                ScreenshotLog.warn(TAG, "homekey clicked");
                this.notifyStopState(false);
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                ScreenshotLog.warn(TAG, "recentapps clicked");
                this.notifyStopState(false);
            }
        } else if (ACTION_KNOCK_DOWN.equals(action)) {
            ScreenshotLog.warn(TAG, "ACTION_KNOCK_DOWN and stop.");
            this.notifyStopState(true);
        } else if (HUAWEI_NAVIGATIONBAR_STATUSCHANGE.equals(action)) {
            ScreenshotLog.warn(TAG, "HUAWEI_NAVIGATIONBAR_STATUSCHANGE and stop.");
            this.notifyStopState(true);
        }
    }

    /**
     * The flag is passed unchanged to onSaveChoice; what an immediate stop does is decided there.
     */
    private void notifyStopState(boolean immediately) {
        this.controller.service.onSaveChoice(immediately);
    }
}
