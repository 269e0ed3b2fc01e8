package com.huawei.smartshot.utils;

/**
 * pixels is 0 whenever the bar is hidden.
 */
public interface NavigationBarListener {

    /**
     * Called when navigation bar state change.
     *
     * @param isVisible true if visible.
     * @param pixels    the size of navigation bar in pixels.
     */
    void onNavigationBarChanged(boolean isVisible, int pixels);
}
