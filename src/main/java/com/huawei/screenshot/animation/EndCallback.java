/*
 * Callback that TimedAnimation calls when a running animation finishes or is cancelled.
 */
package com.huawei.screenshot.animation;

public interface EndCallback {
    public void onEnd();
}
