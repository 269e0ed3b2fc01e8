/*
 * Binder callbacks for DecisionService. On connect they wrap the binder as the API and at once
 * report a screenshot-start event of type intelliShot; on disconnect they clear the API so
 * executeEvent stops sending.
 */
package com.huawei.smartshot;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.ArrayMap;

import external.decision.service.api.DecisionApiStub;

import com.huawei.screenshot.utils.ScreenshotLog;

final class DecisionServiceConnection implements ServiceConnection {
    DecisionServiceConnection() {
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        ScreenshotLog.info(DecisionService.TAG, "decision service connected.");
        // The handle must be stored before the executeEvent call below, which sends nothing while
        // it is null.
        DecisionService.decisionApi = DecisionApiStub.asInterface(iBinder);
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("type", "intelliShot");
        DecisionService.executeEvent("com.huawei.screenshot.intent.action.StartScreenShot", arrayMap);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        DecisionService.decisionApi = null;
        ScreenshotLog.info(DecisionService.TAG, "decision service disconnect.");
    }
}
