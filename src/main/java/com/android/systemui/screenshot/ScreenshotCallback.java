package com.android.systemui.screenshot;

/**
 * The finisher of a screenshot request: run once the screenshot is done or refused.
 */
public interface ScreenshotCallback extends Runnable {
}
