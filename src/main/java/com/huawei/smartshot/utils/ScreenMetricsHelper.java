package com.huawei.smartshot.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.huawei.android.os.SystemPropertiesEx;

/**
 * Screen Metrics utility helper class to convert between dp and px using density independent scale.
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ScreenMetricsHelper {

    static {
        SystemPropertiesEx.getBoolean("ro.config.navbar_force_bottom", false);
    }

    // The device density
    private static float density = -1f;

    // The screen width
    private static int screenWidth;

    // The screen height
    private static int screenHeight;

    // The app context
    private static Context appContext;

    // The navigation bar handler
    private static NavigationBarHandler navBarHandler;

    /**
     * Before init sets density, it is -1, so dpToPx(10) returns -10; with density 2.75, dpToPx(16)
     * returns 44.
     */
    public static int dpToPx(int dp) {
        return Math.round(density * dp);
    }

    /**
     * Initialize the metrics helper with an App Context instance.
     * This method must be called once before using metrics across the screen.
     *
     * @param context application context.
     */
    public static void init(Context context) {
        // appContext is replaced on every call, but the handler keeps the context from the first
        // call.
        appContext = context;

        // We only want to initialize it once.
        synchronized (ScreenMetricsHelper.class) {
            // The lock ensures only one NavigationBarHandler, and so one receiver registration,
            // however often init runs.
            if (navBarHandler == null) {
                navBarHandler = new NavigationBarHandler(context);
            }
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        // Without a WindowManager, density and screen sizes keep their previous values.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            density = dm.density;

            final boolean isPortrait = appContext.getResources().getConfiguration()
                    .orientation == Configuration.ORIENTATION_PORTRAIT;

            // Sizes are stored in portrait terms: a landscape 2340x1080 display gives screenWidth
            // 1080 and screenHeight 2340.
            screenWidth = isPortrait ? dm.widthPixels : dm.heightPixels;
            screenHeight = isPortrait ? dm.heightPixels : dm.widthPixels;
        }
    }
}
