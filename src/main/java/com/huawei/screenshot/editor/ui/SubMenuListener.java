package com.huawei.screenshot.editor.ui;

/**
 * Listener of the paint sub menu
 */
public interface SubMenuListener {
}
