/*
 * Declares an empty interface with no methods of its own.
 */
package com.huawei.screenshot.editor.ui;

public interface PaintChangeListener {
}
