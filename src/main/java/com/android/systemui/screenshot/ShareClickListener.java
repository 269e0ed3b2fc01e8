package com.android.systemui.screenshot;

import android.view.View;

/**
 * The share button: action 0.
 */
final class ShareClickListener implements View.OnClickListener {
    private final GlobalScreenshot2 owner;

    ShareClickListener(GlobalScreenshot2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.handleActionClickAsync(0, 82, "share");
    }
}
