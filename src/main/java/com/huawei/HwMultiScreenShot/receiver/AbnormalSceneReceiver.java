/*
 * Ends the screenshot session without saving, through MultiScreenShotService.onExitWithoutSave on
 * the holder's service, when a call is ringing or off hook, the screen turns off, or the device
 * shuts down.
 */
package com.huawei.HwMultiScreenShot.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BadParcelableException;
import android.telephony.TelephonyManager;

import com.huawei.HwMultiScreenShot.MultiScreenShotService;
import com.huawei.HwMultiScreenShot.ServiceHandle;
import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * more receiver
 */
public class AbnormalSceneReceiver extends BroadcastReceiver {
    private final ServiceHandle controller;

    /**
     * Constructor
     *
     * @param controller ServiceHandle
     */
    public AbnormalSceneReceiver(ServiceHandle controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        // Ringing or off-hook stops the session; any other state, including a missing extra, only
        // logs and returns.
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            String msg = "onReceive throwable";
            String phoneReceiverState;
            try {
                phoneReceiverState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                ScreenshotLog.info("AbnormalSceneReceiver", "phoneReceiverState : " + phoneReceiverState);
                if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneReceiverState)
                    || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneReceiverState)) {
                    ScreenshotLog.info("AbnormalSceneReceiver", "phone coming ..., will stop");
                    MultiScreenShotService.onExitWithoutSave(this.controller.service);
                }
                // Returning here means a phone-state intent never reaches the screen-off and
                // shutdown check below.
                return;
            } catch (BadParcelableException e) {
                msg = "onReceive getStringExtra BadParcelableException.";
            } catch (Exception e) {
                msg = "onReceive getStringExtra Exception:" + getClass();
            } catch (Throwable throwable) {
            }
            // Reached only after a caught exception; a Throwable that is neither a
            // BadParcelableException nor an Exception keeps the generic message.
            ScreenshotLog.error("AbnormalSceneReceiver", msg);
        }

        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
            || Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            ScreenshotLog.info("AbnormalSceneReceiver", "Get Action : " + intent.getAction() + ", will exit");
            MultiScreenShotService.onExitWithoutSave(this.controller.service);
        }
    }
}
