package com.huawei.screenshot.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import host.RemoteServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.remote.DecisionServiceStandIn;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DecisionServiceManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RemoteServices.register(app);
        DecisionServiceStandIn.clear();
    }

    @Test
    public void eachBindSendsOneEventAndUnbinds() {
        DecisionServiceManager.bindDecisionService(app, "com.huawei.screenshot.intent.action.StartScreenShot");
        shadowOf(Looper.getMainLooper()).idle();
        DecisionServiceManager.bindDecisionService(app, "com.huawei.screenshot.intent.action.EditorCrop");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, DecisionServiceStandIn.events().size());
        Map<Object, Object> longShot = DecisionServiceStandIn.events().get(0);
        assertEquals("longShot", longShot.get("type"));
        assertEquals("", longShot.get("id"));
        assertEquals("com.huawei.screenshot.intent.action.StartScreenShot", longShot.get("category"));
        assertEquals(Map.of("id", "", "category", "com.huawei.screenshot.intent.action.EditorCrop"),
                DecisionServiceStandIn.events().get(1));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void unknownEventIsNotSent() {
        DecisionServiceManager.bindDecisionService(app, "other");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DecisionServiceStandIn.events().isEmpty());
    }
}
