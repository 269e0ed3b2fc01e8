/*
 * Wraps the platform WindowManager to add, update and remove overlay windows for the whole
 * process. Each failure becomes an error log plus a false return instead of a thrown exception. A
 * single instance is created lazily from the first context passed in and reused after that.
 * FloatView uses it to add its root in show(), to move the root during the slide-out animation,
 * and to remove it in hide().
 */
package com.huawei.smartshot.floatmode;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * FloatManager
 */
public class FloatManager {
    private static final String TAG = "FloatManager";

    /**
     * Set only by the first getInstance call; contexts passed in later calls are ignored.
     */
    private Context mContext;

    /**
     * If the service lookup returns null, every method logs and returns false.
     */
    private WindowManager mWindowManager;

    /**
     * Read and written only inside the synchronized getInstance, so it is guarded by the class
     * lock.
     */
    private static FloatManager sFloatManager;

    private FloatManager(Context context) {
        mContext = context;
        mWindowManager = mContext.getSystemService(WindowManager.class);
    }

    /**
     * FloatManager
     *
     * @param context context
     * @return FloatManager
     */
    public static synchronized FloatManager getInstance(Context context) {
        // Because this check runs under the class lock, concurrent first calls still create just
        // one instance.
        if (sFloatManager == null) {
            sFloatManager = new FloatManager(context);
        }
        return sFloatManager;
    }

    /**
     * addView
     *
     * @param view view
     * @param params params
     * @return add successfully
     */
    protected boolean addView(View view, WindowManager.LayoutParams params) {
        // Null arguments return false without touching the window manager.
        if (view == null || params == null) {
            ScreenshotLog.error(TAG, "addView input invalid");
            return false;
        } else if (mWindowManager == null) {
            ScreenshotLog.error(TAG, "addView window manager invalid");
            return false;
        }

        try {
            // Adding a view that is already attached throws IllegalStateException, which lands in
            // the generic catch and returns false; FloatView.show removes an attached root first
            // for this reason.
            mWindowManager.addView(view, params);
        } catch (WindowManager.BadTokenException err) {
            ScreenshotLog.error(TAG, "addView BadTokenException:");
            return false;
        } catch (WindowManager.InvalidDisplayException err) {
            ScreenshotLog.error(TAG, "addView InvalidDisplayException:");
            return false;
        } catch (Exception err) {
            ScreenshotLog.error(TAG, "addView exception:" + err + "");
            return false;
        }
        return true;
    }

    /**
     * updateView
     *
     * @param view view
     * @param params params
     * @return updat successfully
     */
    protected boolean updateView(View view, WindowManager.LayoutParams params) {
        if (view == null || params == null) {
            ScreenshotLog.error(TAG, "updateView input invalid");
            return false;
        } else if (mWindowManager == null) {
            ScreenshotLog.error(TAG, "updateView window manager invalid");
            return false;
        }

        try {
            // Updating a view that is not attached throws IllegalArgumentException, so an
            // animation frame after removal just returns false.
            mWindowManager.updateViewLayout(view, params);
        } catch (WindowManager.BadTokenException err) {
            ScreenshotLog.error(TAG, "updateView BadTokenException:");
            return false;
        } catch (WindowManager.InvalidDisplayException err) {
            ScreenshotLog.error(TAG, "updateView InvalidDisplayException:");
            return false;
        } catch (Exception err) {
            ScreenshotLog.error(TAG, "updateView exception:" + err + "");
            return false;
        }
        return true;
    }

    /**
     * removeView
     *
     * @param view view
     * @return remove successfully
     */
    protected boolean removeView(View view) {
        if (view == null) {
            ScreenshotLog.error(TAG, "removeView input invalid");
            return false;
        } else if (mWindowManager == null) {
            ScreenshotLog.error(TAG, "removeView window manager invalid");
            return false;
        }

        try {
            // Removing a view that is not attached throws IllegalArgumentException and is reported
            // as false.
            mWindowManager.removeView(view);
        } catch (WindowManager.BadTokenException err) {
            ScreenshotLog.error(TAG, "removeView BadTokenException:");
            return false;
        } catch (WindowManager.InvalidDisplayException err) {
            ScreenshotLog.error(TAG, "removeView InvalidDisplayException:");
            return false;
        } catch (Exception err) {
            ScreenshotLog.error(TAG, "removeView exception:" + err + "");
            return false;
        }
        return true;
    }
}
