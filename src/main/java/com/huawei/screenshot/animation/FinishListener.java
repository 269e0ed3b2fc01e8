/*
 * Callback with one no-argument method, which AnimatorEndListener calls when an animator set ends.
 */
package com.huawei.screenshot.animation;

public interface FinishListener {
    public void onFinish();
}
