/*
 * Runs screenshot work on a lazily started background HandlerThread and hands finished tasks to
 * mainHandler. postTask sends a ScreenshotTask to the background thread, checks canRun there, and
 * posts execute to mainHandler only when it returns true. mainHandler uses the looper of whichever
 * thread called ensureHandlers, or the main looper if ensureHandlers was never called.
 * postToSubThread posts a plain Runnable to the background thread with no check.
 */
package com.android.systemui.screenshot.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * ScreenshotHandler
 */
public class ScreenshotHandler {
    private static Handler subHandler;
    private static Handler mainHandler;

    public static Handler getSubHandler() {
        if (subHandler == null) {
            HandlerThread subThread = new HandlerThread("screenshot_subThread");
            subThread.start();
            subHandler = new Handler(subThread.getLooper());
        }

        return subHandler;
    }

    public static void ensureHandlers() {
        if (mainHandler == null) {
            // The no-argument Handler binds to the calling thread's looper, so ensureHandlers must
            // be called on a thread that has one.
            mainHandler = new Handler();
        }

        getSubHandler(); // ensure subThread
    }

    static void runTaskIfReady(final ScreenshotTask runnable) {
        if (runnable.canRun()) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(() -> runnable.execute());
        }
    }

    /**
     * postTask
     * @param runnable runnable
     */
    public static void postTask(final ScreenshotTask runnable) {
        Handler subThread = getSubHandler();
        if (subThread != null) {
            subThread.post(() -> {
                runTaskIfReady(runnable);
            });
        }
    }

    /**
     * postToSubThread
     * @param runnable runnable
     */
    public static void postToSubThread(final Runnable runnable) {
        Handler subThread = getSubHandler();
        if (subThread != null) {
            subThread.post(runnable);
        }
    }
}
