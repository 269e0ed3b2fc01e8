/*
 * Finishes one activity 600 ms after a finish broadcast meant for it arrives. With isEditor2 true
 * it acts on EDITOR_ACTIVITY2_FINISH, otherwise on EDITOR_ACTIVITY_FINISH; any other action is
 * ignored. The activity is held through a WeakReference, so the receiver does not keep it alive.
 */
package com.huawei.screenshot;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.screenshot.utils.ScreenshotLog;

import java.lang.ref.WeakReference;

class FinishReceiver extends BroadcastReceiver {
    private final WeakReference activityRef;
    private final boolean isEditor2;

    FinishReceiver(Activity activity, boolean isEditor2) {
        activityRef = new WeakReference(activity);
        this.isEditor2 = isEditor2;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            ScreenshotLog.info("FinishReceiver", "onReceive invalid params");
            return;
        }
        Activity activity = (Activity) activityRef.get();
        // The activity was already collected, so there is nothing to finish.
        if (activity == null) {
            return;
        }
        String action = intent.getAction();
        if (("com.huawei.screenshot.EDITOR_ACTIVITY_FINISH".equals(action) && !this.isEditor2)
                || ("com.huawei.screenshot.EDITOR_ACTIVITY2_FINISH".equals(action) && this.isEditor2)) {
            ScreenshotLog.infoFormat("FinishReceiver", "onReceive activity:", activity.getClass().getSimpleName());
            // The Handler binds to the thread running onReceive, which is the main thread for
            // receivers registered without a handler.
            new Handler().postDelayed(() -> activity.finish(), 600L);
        }
    }
}
