/*
 * Extends MatrixSource with a single getIndex query; MagnifierControl holds its target as one.
 */
package com.huawei.screenshot.editor.ui;

public interface IndexProvider extends MatrixSource {
    int getIndex();
}
