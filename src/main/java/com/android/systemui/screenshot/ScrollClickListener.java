package com.android.systemui.screenshot;

import android.view.View;

/**
 * The scrolling screenshot button: action 2.
 */
final class ScrollClickListener implements View.OnClickListener {
    private final GlobalScreenshot2 owner;

    ScrollClickListener(GlobalScreenshot2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.handleActionClickAsync(2, 82, "scroll");
    }
}
