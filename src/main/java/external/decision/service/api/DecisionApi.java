package external.decision.service.api;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Client interface of the recommendation decision service (package com.huawei.recsys, action
 * com.huawei.recsys.decision.action.BIND_DECISION_SERVICE). It is shaped as aidl would generate it;
 * {@link DecisionApiStub} is its Stub. Only the call this app makes is declared.
 */
public interface DecisionApi extends IInterface {
    /**
     * Reports one event. The map carries "id", "category" and optional extra keys; callback is an
     * optional reply channel, which this app always passes as null.
     */
    void executeEvent(Map event, IBinder callback) throws RemoteException;
}
