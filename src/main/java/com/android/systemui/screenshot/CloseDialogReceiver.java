package com.android.systemui.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * System dialogs closing, the screen going off or the keyguard showing close the chooser.
 */
final class CloseDialogReceiver extends BroadcastReceiver {
    private final ShotSelectDialog dialog;

    CloseDialogReceiver(ShotSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        dialog.mDismissRunnable.run();
    }
}
