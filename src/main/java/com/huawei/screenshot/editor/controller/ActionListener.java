/*
 * Callback contract through which an action-bar Action is delivered to whatever handles it.
 */
package com.huawei.screenshot.editor.controller;

import com.huawei.screenshot.actionbar.Action;

public interface ActionListener {
    void onAction(Action action);
}
