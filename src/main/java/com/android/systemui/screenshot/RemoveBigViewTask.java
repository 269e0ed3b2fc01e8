/*
 * Runnable that logs the end of the big view removal and reports animation state 0 with -1 to
 * ScreenshotUtil, keyed by the hash code of the owner's screenshot layout.
 */
package com.android.systemui.screenshot;

import com.android.systemui.screenshot.util.ScreenshotLog;
import com.android.systemui.screenshot.util.ScreenshotUtil;

import java.util.Objects;

/**
 * Handle removeBigView
 *
 */
public final class RemoveBigViewTask implements Runnable {
    public final ScreenshotHandler owner;

    public RemoveBigViewTask(ScreenshotHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ScreenshotHandler owner = this.owner;
        // Fails at once with NullPointerException if the task was built with a null owner.
        Objects.requireNonNull(owner);
        ScreenshotLog.info("GlobalScreenshot", "remove big view LTPO end");
        ScreenshotUtil.notifyAnimationState("SCREEN_SHOTS", 0, -1,
                owner.mScreenshot.mScreenshotLayout.hashCode());
    }
}
