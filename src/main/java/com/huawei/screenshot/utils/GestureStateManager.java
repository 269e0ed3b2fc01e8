package com.huawei.screenshot.utils;

/**
 * Whether the editor's one-finger gestures are on; a two-finger zoom turns them off.
 */
public final class GestureStateManager {
    private static final GestureStateManager INSTANCE = new GestureStateManager();

    private volatile boolean enabled = true;

    private GestureStateManager() {
    }

    public static GestureStateManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
