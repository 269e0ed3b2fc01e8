/*
 * Marker interface with no methods; it only types the screenshot passed to the editor view's
 * constructor.
 */
package com.huawei.screenshot.editor.ui;

public interface ScreenshotSource {
}
