/*
 * Connection callback for the bind that DecisionServiceManager starts. On connect it stores the
 * service interface, reports the recorded event and unbinds at once, so each bind carries one
 * event. On disconnect it clears the interface.
 */
package com.huawei.screenshot.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import external.decision.service.api.DecisionApiStub;

class DecisionServiceConnection implements ServiceConnection {
    final DecisionServiceManager manager;

    DecisionServiceConnection(DecisionServiceManager decisionServiceManager) {
        this.manager = decisionServiceManager;
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ScreenshotLog.info(DecisionServiceManager.TAG, "decision service connected.");
        this.manager.mDecisionApi = DecisionApiStub.asInterface(iBinder);
        this.manager.executeEventOnServiceConnected();
        // Unbinding also clears mDecisionApi, so the next bindDecisionService call binds again
        // instead of being dropped.
        this.manager.unBindDecisionService();
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        this.manager.mDecisionApi = null;
        ScreenshotLog.info(DecisionServiceManager.TAG, "decision service disconnect.");
    }
}
