/*
 * When an animation finishes, sets mainMenuIdle to true on the paint bar passed to the
 * constructor.
 */
package com.huawei.screenshot.editor.ui;

import com.huawei.screenshot.animation.FinishListener;

class PaintBarListener implements FinishListener {
    final BasePaintBar paintBar;

    PaintBarListener(BasePaintBar basePaintBar) {
        paintBar = basePaintBar;
    }

    @Override
    public void onFinish() {
        paintBar.mainMenuIdle = true;
    }
}
