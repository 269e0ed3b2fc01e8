package com.huawei.screenshot.utils;

/**
 * Editor-wide UI flags set by one part and read by another: whether the shape switch group may
 * show again after a tool paused.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private volatile boolean shapeSwitchGroupShown = true;

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void setShapeSwitchGroupView(boolean shown) {
        shapeSwitchGroupShown = shown;
    }
}
