/*
 * Animation finish listener that marks the given paint bar's main menu as idle by setting its
 * mainMenuIdle flag to true.
 */
package com.huawei.screenshot.editor.ui;

import com.huawei.screenshot.animation.FinishListener;

class PaintBarAltListener implements FinishListener {
    final BasePaintBar paintBar;

    PaintBarAltListener(BasePaintBar basePaintBar) {
        paintBar = basePaintBar;
    }

    @Override
    public void onFinish() {
        paintBar.mainMenuIdle = true;
    }
}
