package com.huawei.screenshot.editor.tools;

import android.graphics.Matrix;

/**
 * This provider is responsible for providing matrix.
 */
public interface MatrixProvider {
    /**
     * Get matrix
     *
     * @return matrix
     */
    Matrix getMatrix();
}
