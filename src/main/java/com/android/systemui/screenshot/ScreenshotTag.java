package com.android.systemui.screenshot;

/**
 * Declares no members and only tags implementing types.
 */
public interface ScreenshotTag {
}
