/*
 * Service connection shared with DecisionService. Once the decision service binds, it stores the
 * service's API and sends the pending action, which it reads from DecisionService's static fields.
 */
package com.android.systemui.screenshot.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.ArrayMap;

import external.decision.service.api.DecisionApiStub;

final class DecisionConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        ScreenshotLog.info(DecisionService.TAG, "decision service connected.");
        DecisionService.decisionApi = DecisionApiStub.asInterface(service);
        ArrayMap userParams = new ArrayMap();
        // The MenuScreenshot action is sent without parameters and the service is unbound at once;
        // any other action is sent with type=desktop and the binding stays open.
        if (DecisionService.action.equals("com.huawei.screenshot.intent.action.MenuScreenshot")) {
            DecisionService.executeEvent(DecisionService.action, null);
            DecisionService.unbindDecisionService(DecisionService.context);
            return;
        }
        userParams.put("type", "desktop");
        DecisionService.executeEvent(DecisionService.action, userParams);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        DecisionService.decisionApi = null;
        ScreenshotLog.info(DecisionService.TAG, "decision service disconnect.");
    }
}
