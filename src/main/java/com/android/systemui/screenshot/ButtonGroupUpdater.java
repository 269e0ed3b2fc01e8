/*
 * Handles each button group view update: it casts the supplied object to a ButtonGroupView,
 * restarts a two-second delayed handler message and passes the group's start and end to the
 * owner's tracker and observer.
 */
package com.android.systemui.screenshot;

import com.android.systemui.screenshot.view.ButtonGroupView;

import java.util.function.Consumer;

/**
 * Adapt button group update.
 */
public final class ButtonGroupUpdater implements Consumer {
    public final GlobalScreenshot owner;

    public ButtonGroupUpdater(GlobalScreenshot owner) {
        this.owner = owner;
    }

    @Override
    public final void accept(Object o) {
        GlobalScreenshot owner = this.owner;
        ButtonGroupView view = (ButtonGroupView) o;
        // Removing first leaves a single pending message 8, so repeated updates push its delivery
        // back instead of stacking copies.
        owner.mHandler.removeMessages(8);
        owner.mHandler.sendEmptyMessageDelayed(8, 2000L);
        owner.mButtonGroupTracker.updatePosition(view.getGroupStart(), view.getGroupEnd(), owner.mScreenState);
        owner.mButtonGroupObserver.onPositionChanged(owner.mScreenState);
    }
}
