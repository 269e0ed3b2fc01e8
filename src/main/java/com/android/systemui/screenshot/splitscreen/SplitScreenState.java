package com.android.systemui.screenshot.splitscreen;

/**
 * FULL_SCREEN is also the result whenever no split layout is found.
 */
public enum SplitScreenState {
    FULL_SCREEN, // split screen state
    LEFT_RIGHT_SCREEN, // split screen state
    TOP_BOTTOM_SCREEN; // split screen state

    /**
     * A top/bottom split has a window at the top.
     */
    public boolean isTop() {
        return this == TOP_BOTTOM_SCREEN;
    }

    /**
     * A left/right split has a window at the left.
     */
    public boolean isLeft() {
        return this == LEFT_RIGHT_SCREEN;
    }

    /**
     * A top/bottom split has a window at the bottom.
     */
    public boolean isBottom() {
        return this == TOP_BOTTOM_SCREEN;
    }
}
