/*
 * On the back key (code 4), removes the screenshot layout and its preview entry. Every key is
 * reported as handled, and since there is no action check, both the down and up events of back run
 * the removal.
 */
package com.android.systemui.screenshot;

import android.view.KeyEvent;
import android.view.View;

import java.util.Objects;

public final class ScreenshotKeyListener implements View.OnKeyListener {
    public final GlobalScreenshot2 owner;

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        GlobalScreenshot2 screenshot = this.owner;
        Objects.requireNonNull(screenshot);
        if (i == 4) {
            screenshot.removeView(screenshot.mScreenshotLayout, 1);
            ScreenshotPreview.getInstance().remove(screenshot.mPreviewKey);
        }
        return true;
    }

    public ScreenshotKeyListener(GlobalScreenshot2 globalScreenshot) {
        this.owner = globalScreenshot;
    }
}
