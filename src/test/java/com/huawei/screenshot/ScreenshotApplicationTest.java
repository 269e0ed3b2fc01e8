package com.huawei.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

import app.color.fill.Callback;

import com.huawei.android.fsm.HwFoldScreenManagerEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotApplicationTest {
    private final List<String> calls = new ArrayList<>();

    private Callback recorder(String name) {
        return (last, current) -> calls.add(name + ":" + last + "->" + current);
    }

    @Test
    public void startsFromManifest() {
        assertSame(ScreenshotApplication.getInstance(), RuntimeEnvironment.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), ScreenshotApplication.getAppContext());
    }

    @Test
    public void rotationChangeReachesConfigListenersOnlyWhenItChanges() {
        ScreenshotApplication app = ScreenshotApplication.getInstance();
        Callback first = recorder("a");
        app.addConfigListener(first);
        app.addConfigListener(null);
        app.addConfigListener(first);
        app.onConfigurationChanged(new Configuration());
        assertEquals(0, calls.size());

        WindowManager windowManager = app.getSystemService(WindowManager.class);
        shadowOf(windowManager.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        app.onConfigurationChanged(new Configuration());
        assertEquals(List.of("a:0->1", "a:0->1"), calls);

        app.removeConfigListener(first);
        app.removeConfigListener(first);
        shadowOf(windowManager.getDefaultDisplay()).setRotation(Surface.ROTATION_0);
        app.onConfigurationChanged(new Configuration());
        assertEquals(2, calls.size());
    }

    @Test
    public void foldModeChangeReachesFoldListenersWithLastAndNew() throws Exception {
        ScreenshotApplication app = ScreenshotApplication.getInstance();
        Callback first = recorder("a");
        app.addFoldDisplayListener(null);
        app.addFoldDisplayListener(first);
        app.addFoldDisplayListener(first);
        Field field = ScreenshotApplication.class.getDeclaredField("foldDisplayModeListener");
        field.setAccessible(true);
        HwFoldScreenManagerEx.FoldDisplayModeListener listener =
                (HwFoldScreenManagerEx.FoldDisplayModeListener) field.get(app);
        int before = com.huawei.HwMultiScreenShot.DisplayUtils.getDisplayMode();
        listener.onScreenDisplayModeChange(2);
        assertEquals(List.of("a:" + before + "->2", "a:" + before + "->2"), calls);
        assertEquals(2, com.huawei.HwMultiScreenShot.DisplayUtils.getDisplayMode());
        app.removeFoldDisplayListener(first);
        listener.onScreenDisplayModeChange(1);
        assertEquals(List.of("a:" + before + "->2", "a:" + before + "->2", "a:2->1"), calls);
    }
}
