package com.huawei.screenshot.editor.controller;

import com.huawei.screenshot.editor.filters.BlurFilter;

/**
 * Mosaic state contract. isToggled backs the controller's toggled flag.
 */
public interface MosaicState extends ActionListener {
    boolean isToggled();

    void applyFilter(BlurFilter filter);
}
