package com.android.systemui.screenshot.splitscreen;

/**
 * FULL_SCREEN is also the result whenever no split layout is found.
 */
public enum SplitScreenState {
    FULL_SCREEN, // split screen state
    LEFT_RIGHT_SCREEN, // split screen state
    TOP_BOTTOM_SCREEN; // split screen state
}
