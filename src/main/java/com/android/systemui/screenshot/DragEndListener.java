/*
 * Drag listener that, when a drag starts, puts the saved window animation style back on the
 * owner's screenshot layout and applies the layout params again through the window manager.
 */
package com.android.systemui.screenshot;

import android.view.DragEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.systemui.screenshot.util.ScreenshotLog;

/**
 * Adapt drag end.
 */
class DragEndListener implements View.OnDragListener {
    final GlobalScreenshot2 owner;

    DragEndListener(GlobalScreenshot2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        if (view == null || dragEvent == null) {
            return false;
        }
        // Only the drag-start action is consumed: every other action, and null input, returns
        // false.
        if (dragEvent.getAction() != DragEvent.ACTION_DRAG_STARTED) {
            return false;
        }
        FrameLayout layout = owner.mScreenshotLayout;
        // The restore is skipped when the layout is missing or detached, but the drag is still
        // accepted.
        if (layout != null && layout.isAttachedToWindow()) {
            ScreenshotLog.info("HwGlobalScreenshot", "dragListener restore windowAnimations");
            // Failures are only logged with their class name, so the method still returns true.
            try {
                owner.mWindowLayoutParams.windowAnimations = owner.mSavedWindowAnimations;
                owner.mWindowManager.updateViewLayout(owner.mScreenshotLayout, owner.mWindowLayoutParams);
            } catch (Exception exception) {
                ScreenshotLog.warn("HwGlobalScreenshot",
                        "updateViewLayout exception " + exception.getClass());
            }
        }
        return true;
    }
}
