/*
 * Application class that sets up shared state at startup and relays display changes to registered
 * Callback listeners. onCreate stores the singleton, prepares handlers and dependencies, watches
 * the remote log setting, and records the display rotation and, on foldable devices, the fold
 * mode. Fold mode changes and rotation changes then reach the matching listener list as
 * apply(last, current).
 */
package com.huawei.screenshot;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

import com.android.systemui.screenshot.dependency.Dependency;
import com.android.systemui.screenshot.dependency.DependencyFactory;
import com.android.systemui.screenshot.util.ScreenshotHandler;
import com.huawei.HwMultiScreenShot.DisplayUtils;
import com.huawei.android.app.ActivityThreadEx;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.screenshot.utils.ScreenshotLog;

import app.color.fill.Callback;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class ScreenshotApplication extends Application {
    private ContentObserver contentObserver;
    private WindowManager windowManager;
    private int displayRotation = 0;
    /**
     * Written once in onCreate under the class lock that getInstance also takes.
     */
    private static ScreenshotApplication instance;
    /**
     * Plain ArrayLists walked by the change callbacks; adding or removing a listener during that
     * walk throws ConcurrentModificationException.
     */
    private final List foldDisplayListeners = new ArrayList();
    private final List configListeners = new ArrayList();
    /**
     * Saves the previous mode before storing the new one, so listeners get both, e.g. apply(1, 2)
     * when the mode goes from 1 to 2.
     */
    private final HwFoldScreenManagerEx.FoldDisplayModeListener foldDisplayModeListener = newMode -> {
        int lastMode = DisplayUtils.getDisplayMode();
        DisplayUtils.setDisplayMode(newMode);
        ScreenshotLog.infoFormat(
                "ScreenshotApplication", "mFoldDisplayListener last:", lastMode,
                ", current:", newMode);
        for (final Object listener : foldDisplayListeners) {
            Callback callback = (Callback) listener;
            if (callback != null) {
                callback.apply(lastMode, newMode);
            }
        }
    };

    @Override
    public void onCreate() {
        ScreenshotLog.infoFormat("ScreenshotApplication", "onCreate ", ActivityThreadEx.currentProcessName());
        ScreenshotLog.info("ScreenshotApplication", "setShouldDefuse");
        // Calls the hidden static BaseBundle.setShouldDefuse(true) through reflection before
        // super.onCreate. The class passed as receiver is ignored for a static method, and each
        // failure is only logged, so startup goes on.
        try {
            Class bundleClass = Class.forName("android.os.BaseBundle");
            bundleClass.getMethod("setShouldDefuse", boolean.class).invoke(bundleClass, Boolean.TRUE);
        } catch (ClassNotFoundException e) {
            ScreenshotLog.error("ScreenshotApplication", "ClassNotFoundException in setShouldDefuse");
        } catch (NoSuchMethodException e) {
            ScreenshotLog.error("ScreenshotApplication", "NoSuchMethodException in setShouldDefuse");
        } catch (InvocationTargetException e) {
            ScreenshotLog.error("ScreenshotApplication", "InvocationTargetException in setShouldDefuse");
        } catch (IllegalAccessException e) {
            ScreenshotLog.error("ScreenshotApplication", "IllegalAccessException in setShouldDefuse");
        } catch (Exception e) {
            ScreenshotLog.error("ScreenshotApplication", "setShouldDefuse ExceptionClass is " + e.getClass());
        }

        super.onCreate();
        synchronized (ScreenshotApplication.class) {
            instance = this;
        }
        ScreenshotHandler.ensureHandlers();
        Dependency.setProvider(new DependencyFactory());

        com.android.systemui.screenshot.util.ScreenshotLog.registerRemoteLogObserver(this);
        if (contentObserver == null) {
            // Created and registered once; notifyForDescendants is false, so only the exact
            // setting URI is observed.
            contentObserver = new SettingsObserver(new Handler());
            getAppContext().getContentResolver().registerContentObserver(
                    Settings.Global.getUriFor("hiview_remote_log_state"),
                    false,
                    contentObserver);
        }
        // Reads the setting now, so the state is right before any change is reported.
        ScreenshotLog.refreshRemoteLogState();

        windowManager = getSystemService(WindowManager.class);
        com.android.systemui.screenshot.util.DisplayUtils.initDisplayMetrics(windowManager);
        // displayRotation holds the rotation at startup. onConfigurationChanged compares against it.
        displayRotation = com.android.systemui.screenshot.util.DisplayUtils.getDisplayRotation();
        if (DisplayUtils.foldable) {
            // The current mode is stored before the listener is registered, so the first fold
            // callback reports a real last mode.
            DisplayUtils.setDisplayMode(HwFoldScreenManagerEx.getDisplayMode());
            try {
                HwFoldScreenManagerEx.registerFoldDisplayMode(foldDisplayModeListener);
            } catch (IllegalArgumentException e) {
                ScreenshotLog.error("ScreenshotApplication", "registerFoldDisplayMode IllegalArgumentException");
            }
        }
    }

    public static synchronized ScreenshotApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate has set instance; unlike
        // getInstance it takes no lock.
        return instance.getApplicationContext();
    }

    public void addFoldDisplayListener(Callback callback) {
        // Null is dropped here, but addConfigListener accepts it; both loops skip null entries.
        if (callback != null) {
            foldDisplayListeners.add(callback);
        }
    }

    public void addConfigListener(Callback callback) {
        // Duplicates are kept, so a listener added twice is called twice and remove drops only one
        // copy.
        configListeners.add(callback);
    }

    public void removeFoldDisplayListener(Callback callback) {
        foldDisplayListeners.remove(callback);
    }

    public void removeConfigListener(Callback callback) {
        configListeners.remove(callback);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Metrics are refreshed before the rotation is read. Listeners run only when it changed,
        // e.g. from 0 to 1, and displayRotation is updated either way.
        com.android.systemui.screenshot.util.DisplayUtils.initDisplayMetrics(windowManager);
        int lastRotation = displayRotation;
        int currentRotation = com.android.systemui.screenshot.util.DisplayUtils.getDisplayRotation();
        if (lastRotation != currentRotation) {
            for (final Object configListener : configListeners) {
                Callback callback = (Callback) configListener;
                if (callback != null) {
                    callback.apply(lastRotation, currentRotation);
                }
            }
        }
        displayRotation = currentRotation;
        ScreenshotLog.infoFormat("ScreenshotApplication", "onConfigurationChanged last:", lastRotation,
                ", current:", currentRotation);
    }
}
