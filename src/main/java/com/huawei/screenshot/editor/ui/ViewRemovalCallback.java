package com.huawei.screenshot.editor.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.huawei.screenshot.animation.FinishListener;

/** Flags the paint bar and removes the view from its layout once finished. */
class ViewRemovalCallback implements FinishListener {
    final BasePaintBar paintBar;

    final LinearLayout layout;

    final View removedView;

    ViewRemovalCallback(BasePaintBar basePaintBar, LinearLayout linearLayout, View view) {
        paintBar = basePaintBar;
        layout = linearLayout;
        removedView = view;
    }

    /**
     * Runs when the animation ends: marks the paint bar's sub-menu idle first, then detaches the
     * view from its layout.
     */
    @Override
    public void onFinish() {
        paintBar.subMenuIdle = true;
        layout.removeView(removedView);
    }
}
