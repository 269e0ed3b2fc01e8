/*
 * An empty interface; ZoomGestureHelper holds one and casts it to MosaicUiController.
 */
package com.huawei.screenshot.editor.ui;

public interface MatrixSource {
}
