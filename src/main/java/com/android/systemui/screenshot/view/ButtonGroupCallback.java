/*
 * A screenshot task with two steps. When asked whether it can run, it calls SwipeInjector2.click
 * with the button group's context and the stored point, then always answers true. Executing it
 * clears the group's pending action first, then runs the runnable if one was given.
 */
package com.android.systemui.screenshot.view;

import android.graphics.Point;

import com.android.systemui.screenshot.util.ScreenshotTask;
import com.huawei.HwMultiScreenShot.SwipeInjector2;

class ButtonGroupCallback extends ScreenshotTask {
    final ButtonGroupView buttonGroup;
    final Runnable action;
    final Point point;

    ButtonGroupCallback(ButtonGroupView viewGroup, Point pt, Runnable runnable) {
        this.buttonGroup = viewGroup;
        this.point = pt;
        this.action = runnable;
    }

    @Override
    public boolean canRun() {
        SwipeInjector2.click(this.buttonGroup.getContext(), this.point);
        return true;
    }

    @Override
    public void execute() {
        this.buttonGroup.clearPendingAction();
        Runnable runnable = this.action;
        if (runnable != null) {
            runnable.run();
        }
    }
}
