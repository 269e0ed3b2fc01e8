/*
 * Runnable that, for the activity it holds, logs and then sends the recommend event before showing
 * the bubble tip, always in that order.
 */
package com.android.systemui.screenshot;

import com.android.systemui.screenshot.util.ScreenshotLog;

class BubbleRunnable implements Runnable {
    final HwActionsPanelActivity activity;

    BubbleRunnable(HwActionsPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ScreenshotLog.info("HwActionsPanelActivity", "playRecommandBubble");
        HwActionsPanelActivity.sendRecommendEvent(this.activity);
        HwActionsPanelActivity.showBubbleTip(this.activity);
    }
}
