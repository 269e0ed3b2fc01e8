/*
 * Callback that receives a single int index when that index value changes.
 */
package com.huawei.screenshot.editor.ui;

public interface IntCallback {
    void onIndexValueChanged(int index);
}
