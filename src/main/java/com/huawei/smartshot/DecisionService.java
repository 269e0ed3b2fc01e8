/*
 * Keeps one process-wide binding to an external decision service and sends events to it.
 * bindDecisionService only starts an asynchronous bind. The API handle in decisionApi is filled
 * later by DecisionServiceConnection and cleared on disconnect or unbind, and executeEvent sends
 * nothing until it is set.
 */
package com.huawei.smartshot;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.util.ArrayMap;

import external.decision.service.api.DecisionApi;

import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.Map;

public final class DecisionService {
    static final String TAG = "q";
    static DecisionApi decisionApi;

    private static ServiceConnection connection = new DecisionServiceConnection();

    public static void bindDecisionService(Context context) {
        // Only a completed connection counts as bound here, because decisionApi is set in the
        // connection callback.
        if (decisionApi != null) {
            ScreenshotLog.info(TAG, "decision service already binded");
            return;
        }
        Intent intent = new Intent("com.huawei.recsys.decision.action.BIND_DECISION_SERVICE");
        intent.setPackage("com.huawei.recsys");
        try {
            ScreenshotLog.info(TAG, "bind decision service");
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (IllegalArgumentException | SecurityException e2) {
            ScreenshotLog.error(TAG, "get Decision service connect fail, exception is " + e2.getClass());
        }
    }

    public static void unbindDecisionService(Context context) {
        try {
            ScreenshotLog.info(TAG, "unbind decision service");
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            ScreenshotLog.error(TAG, "unbind decision service failed. with IllegalArgumentException");
        } catch (SecurityException e) {
            ScreenshotLog.error(TAG, "unbind decision service failed. with SecurityException");
        }
        // Cleared even when unbinding throws, so later executeEvent calls return false until a new
        // connection arrives.
        decisionApi = null;
    }

    /**
     * Returns true only when the remote call was made without a RemoteException, and false when
     * not connected.
     */
    public static boolean executeEvent(String category, Map<String, String> params) {
        if (decisionApi != null) {
            ScreenshotLog.info(TAG, "executeEvent, null sDecisionApi");
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.putAll(params);
            // The id and category entries are put after params, so they replace any same-named
            // keys the caller passed.
            arrayMap.put("id", "");
            arrayMap.put("category", category);
            try {
                decisionApi.executeEvent(arrayMap, null);
                return true;
            } catch (RemoteException e) {
                ScreenshotLog.error(TAG, "executeEvent catch RemoteException");
                return false;
            }
        } else {
            return false;
        }
    }
}
