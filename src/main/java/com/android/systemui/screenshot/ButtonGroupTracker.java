package com.android.systemui.screenshot;

/**
 * The split-screen selector's last reported span and the screen state it was reported in.
 */
final class ButtonGroupTracker {
    int start;
    int end;
    int screenState;

    void updatePosition(int start, int end, int screenState) {
        this.start = start;
        this.end = end;
        this.screenState = screenState;
    }
}
