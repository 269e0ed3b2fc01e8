package com.android.systemui.screenshot;

import android.view.View;

/**
 * A tap on the thumbnail.
 */
final class ThumbnailClickListener implements View.OnClickListener {
    private final GlobalScreenshot2 owner;

    ThumbnailClickListener(GlobalScreenshot2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        GlobalScreenshot2.handleThumbnailClick(owner);
    }
}
