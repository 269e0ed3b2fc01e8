package com.android.systemui.screenshot.dependency;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.UserHandle;

import com.android.systemui.screenshot.util.ScreenshotLog;

public class ServiceBinder {
    private static final String TAG = "m";

    /**
     * bind a service as the given user, catching binding exceptions
     *
     * @param context param
     * @param service param
     * @param connection param
     * @param flags param
     * @param userHandle param
     * @return true for success
     */
    public static boolean bindServiceSafely(Context context, Intent service,
        ServiceConnection connection, int flags, UserHandle userHandle) {
        boolean isSuccess = false;
        // Only the context is checked; the intent is handed to bindServiceAsUser as given.
        if (context == null) {
            ScreenshotLog.error(TAG, "bindServiceAsUser context or intent is null !!!");
            return isSuccess;
        }
        try {
            // Security and illegal-state failures are logged and give false; any other exception
            // reaches the caller.
            isSuccess = context.bindServiceAsUser(service, connection, flags, userHandle);
        } catch (SecurityException e) {
            ScreenshotLog.error(TAG, "bindServiceAsUser exception");
        } catch (IllegalStateException e) {
            ScreenshotLog.error(TAG, "bindServiceAsUser exception");
        }
        return isSuccess;
    }
}
