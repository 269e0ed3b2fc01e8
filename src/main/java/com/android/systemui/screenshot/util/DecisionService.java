/*
 * Static client for the decision service: a caller names an action, the service is bound on
 * demand, and the action is sent as an event map. The action, context and API handle live in
 * static fields shared with DecisionConnection, which sends the event once binding completes. The
 * MenuScreenshot action is one-shot and unbinds after sending; other actions leave the binding
 * open for reuse.
 */
package com.android.systemui.screenshot.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.ArrayMap;

import com.huawei.screenshot.utils.LogBuilder;
import external.decision.service.api.DecisionApi;

import java.util.Map;

public final class DecisionService {
    static final String TAG = "f";

    /**
     * Set by DecisionConnection on connect and cleared on disconnect or unbind; while it is
     * non-null, events are sent directly without binding.
     */
    static DecisionApi decisionApi;

    private static ServiceConnection connection = new DecisionConnection();

    static String action;

    static Context context;

    /**
     * startScreenshot
     *
     * @param context param
     */
    public static void startScreenshot(Context context) {
        action = "com.huawei.screenshot.intent.action.StartScreenShot";
        bindDecisionService(context, action);
    }

    /**
     * bindDecisionService
     *
     * @param context param
     * @param action param
     */
    public static void bindDecisionService(Context context, String action) {
        // Stored before binding because DecisionConnection reads them when the connection arrives.
        DecisionService.action = action;
        DecisionService.context = context;
        ScreenshotLog.info(TAG, LogBuilder.newBuilder("bind decision service").append(action).toString());
        // With the API already bound, the event goes out at once; with a null context it is also
        // attempted here, and executeEvent returns false if no API is held.
        if (context == null || decisionApi != null) {
            ScreenshotLog.info(TAG, "decision service already binded");
            ArrayMap userParams = new ArrayMap();
            if (action.equals("com.huawei.screenshot.intent.action.MenuScreenshot")) {
                executeEvent(action, null);
                return;
            }
            userParams.put("type", "desktop");
            executeEvent(action, userParams);
            return;
        }
        Intent intentDecisionService = new Intent(
            "com.huawei.recsys.decision.action.BIND_DECISION_SERVICE");
        intentDecisionService.setPackage("com.huawei.recsys");
        try {
            ScreenshotLog.info(TAG, "bind decision service");
            // BIND_AUTO_CREATE starts the service if needed; the event is sent later from
            // onServiceConnected, not here.
            context.bindService(intentDecisionService, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            ScreenshotLog.error(TAG, "bind decision service catch SecurityException.");
        } catch (Exception e) {
            ScreenshotLog.error(TAG, "bind decision service catch Exception.");
        }
    }

    /**
     * executeEvent.
     *
     * @param eventCategory param
     * @param userParams param
     * @return true or false
     */
    public static boolean executeEvent(String eventCategory, Map userParams) {
        if (decisionApi != null) {
            ScreenshotLog.info(TAG, "executeEvent, sDecisionApi != null");
            ArrayMap reportEvent = new ArrayMap();
            if (userParams != null) {
                reportEvent.putAll(userParams);
            }
            // The fixed keys are put after the caller's map, so they override same-named caller
            // entries; e.g. {type=desktop} with the StartScreenShot action becomes {type=desktop,
            // id=, category=that action}.
            reportEvent.put("id", "");
            if (eventCategory != null) {
                reportEvent.put("category", eventCategory);
            }
            try {
                decisionApi.executeEvent(reportEvent, null);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * unbindDecisionService
     *
     * @param context param
     */
    public static void unbindDecisionService(Context context) {
        if (context == null) {
            return;
        }
        try {
            ScreenshotLog.info(TAG, "unbind decision service");
            context.unbindService(connection);
        } catch (Exception e) {
            ScreenshotLog.error(TAG, "unbind decision service catch Exception.");
        }
        // Cleared even if unbinding threw, so a later bind request with a context binds again.
        decisionApi = null;
    }
}
