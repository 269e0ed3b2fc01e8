/*
 * Declares a single query, isToggled, reporting a boolean on or off state.
 */
package com.huawei.screenshot.editor.ui;

public interface Toggleable {
    boolean isToggled();
}
