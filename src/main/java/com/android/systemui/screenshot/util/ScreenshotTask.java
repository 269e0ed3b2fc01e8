/*
 * Work for ScreenshotHandler.postTask; canRun decides whether execute gets posted.
 */
package com.android.systemui.screenshot.util;

/**
 * ScreenshotTask
 *
 */
public abstract class ScreenshotTask {
    public void execute() {}

    public boolean canRun() {
        return true;
    }
}
