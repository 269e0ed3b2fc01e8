/*
 * Reports one screenshot event at a time to an external decision service by binding, sending the
 * event on connect, then unbinding. bindDecisionService creates a single shared instance on first
 * use, records the application context and event name on it, and starts the bind.
 * DecisionServiceConnection later calls executeEventOnServiceConnected and then
 * unBindDecisionService. The context and event name are overwritten by each accepted bind.
 * mDecisionApi is set only on connect and is cleared by an unbind or a disconnect.
 */
package com.huawei.screenshot.utils;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import external.decision.service.api.DecisionApi;

import java.util.Map;

/**
 * Binds the recommendation decision service and reports screenshot events to it
 */
public final class DecisionServiceManager {
    static final String TAG = "k";
    private static DecisionServiceManager mInstance;
    private Context mContext;
    private String mEventName;
    /**
     * Package-private so DecisionServiceConnection can set and clear it; while it is non-null, new
     * bind requests are dropped.
     */
    DecisionApi mDecisionApi;
    private ServiceConnection mServiceConnection;

    private DecisionServiceManager() {
        this.mServiceConnection = new DecisionServiceConnection(this);
    }

    /**
     * The start-screenshot action is sent with type longShot and the editor-crop action with no
     * extra data; any other name sends nothing.
     */
    void executeEventOnServiceConnected() {
        if (TextUtils.isEmpty(this.mEventName)) {
            ScreenshotLog.info(TAG, "reportEventOnConnected event name invalid.");
            return;
        }
        ScreenshotLog.info(TAG, "reportEventOnConnected event name:" + this.mEventName);
        String eventName = this.mEventName;
        if (!eventName.equals("com.huawei.screenshot.intent.action.StartScreenShot")) {
            if (!eventName.equals("com.huawei.screenshot.intent.action.EditorCrop")) {
                return;
            } else {
                executeEvent("com.huawei.screenshot.intent.action.EditorCrop", null);
            }
        } else {
            ArrayMap arrayMap = new ArrayMap();
            arrayMap.put("type", "longShot");
            executeEvent("com.huawei.screenshot.intent.action.StartScreenShot", arrayMap);
        }
    }

    /**
     * Does nothing if no context was recorded. mDecisionApi is cleared even when unbindService
     * throws, so a later bind is not blocked.
     */
    void unBindDecisionService() {
        if (this.mContext == null) {
            ScreenshotLog.info(TAG, "unbind decision service context invalid.");
            return;
        }
        try {
            ScreenshotLog.info(TAG, "unbind decision service");
            this.mContext.unbindService(this.mServiceConnection);
        } catch (SecurityException e) {
            ScreenshotLog.error(TAG, "unbind SecurityException");
        } catch (Exception e2) {
            ScreenshotLog.error(TAG, "unbind decision service exception:" + e2.getClass());
        }
        this.mDecisionApi = null;
    }

    public static void bindDecisionService(Context context, String eventName) {
        DecisionServiceManager decisionServiceManager;
        if (context == null || TextUtils.isEmpty(eventName)) {
            ScreenshotLog.info(TAG, "bind decision service params invalid.");
            return;
        }
        // Only the creation of the single instance happens under the class lock; the fields below
        // are written after the lock is released.
        synchronized (DecisionServiceManager.class) {
            if (mInstance == null) {
                mInstance = new DecisionServiceManager();
            }
            decisionServiceManager = mInstance;
        }
        if (TextUtils.isEmpty(eventName)) {
            ScreenshotLog.info(TAG, "bind decision service params invalid.");
        } else if (decisionServiceManager.mDecisionApi != null) {
            ScreenshotLog.info(TAG, "decision service already binded");
        } else {
            // Keeping the application context means unbindService later runs on the same context
            // the bind was made with.
            decisionServiceManager.mContext = context.getApplicationContext();
            decisionServiceManager.mEventName = eventName;
            // The explicit package makes the intent resolve only within that app, and
            // BIND_AUTO_CREATE starts the service if it is not running.
            Intent intent = new Intent("com.huawei.recsys.decision.action.BIND_DECISION_SERVICE");
            intent.setPackage("com.huawei.recsys");
            try {
                ScreenshotLog.info(TAG, "bind decision service");
                Context appContext = decisionServiceManager.mContext;
                if (appContext == null) {
                    return;
                }
                appContext.bindService(intent, decisionServiceManager.mServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                ScreenshotLog.error(TAG, "bindService SecurityException");
            } catch (Exception e2) {
                ScreenshotLog.error(TAG, "bindService Exception:" + e2.getClass());
            }
        }
    }

    /**
     * Copies the extras, then sets id to an empty string and category to the event name,
     * overwriting those keys if map has them; returns true only if the remote call did not throw.
     */
    private boolean executeEvent(String eventName, Map map) {
        // Reading the field once means the null check and the call use the same reference even if
        // a disconnect clears the field in between.
        DecisionApi decisionApi = this.mDecisionApi;
        if (decisionApi == null) {
            ScreenshotLog.info(TAG, "executeEvent, mDecisionApi is null.");
            return false;
        }
        ArrayMap arrayMap = new ArrayMap();
        if (map != null) {
            arrayMap.putAll(map);
        }
        arrayMap.put("id", "");
        arrayMap.put("category", eventName);
        try {
            decisionApi.executeEvent(arrayMap, null);
            ScreenshotLog.info(TAG, "executeEvent event success, " + eventName);
            return true;
        } catch (RemoteException e) {
            ScreenshotLog.error(TAG, "executeEvent, catch RemoteException");
            return false;
        } catch (Exception e2) {
            ScreenshotLog.error(TAG, "executeEvent, catch : " + e2.getClass());
            return false;
        }
    }
}
