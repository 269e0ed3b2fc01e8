/*
 * Stand-in for the recommendation decision service of another app (package com.huawei.recsys,
 * bound with action com.huawei.recsys.decision.action.BIND_DECISION_SERVICE). It is not part of
 * this app: it only accepts the events the app sends and keeps them, so a test or the start can
 * read what was reported.
 */
package standin.remote;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import external.decision.service.api.DecisionApiStub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecisionServiceStandIn extends Service {
    public static final String ACTION = "com.huawei.recsys.decision.action.BIND_DECISION_SERVICE";

    public static final String PACKAGE = "com.huawei.recsys";

    private static final List<Map<Object, Object>> EVENTS = new ArrayList<>();

    private final IBinder binder = new DecisionApiStub() {
        @Override
        public void executeEvent(Map event, IBinder callback) {
            Map<Object, Object> copy = new HashMap<>();
            if (event != null) {
                copy.putAll(event);
            }
            synchronized (EVENTS) {
                EVENTS.add(copy);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Every event received so far, oldest first, each a copy of the map that was sent. */
    public static List<Map<Object, Object>> events() {
        synchronized (EVENTS) {
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }

    /** The last event received, or null when none came. */
    public static Map<Object, Object> lastEvent() {
        synchronized (EVENTS) {
            return EVENTS.isEmpty() ? null : EVENTS.get(EVENTS.size() - 1);
        }
    }

    /** Forgets the events received so far. */
    public static void clear() {
        synchronized (EVENTS) {
            EVENTS.clear();
        }
    }
}
