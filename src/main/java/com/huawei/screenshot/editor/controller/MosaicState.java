package com.huawei.screenshot.editor.controller;

import com.huawei.screenshot.editor.filters.BlurFilter;

/**
 * Mosaic state contract. isActive2 backs the controller's toggled flag.
 */
public interface MosaicState extends ActionListener {
    boolean isActive2();

    void applyFilter(BlurFilter filter);
}
