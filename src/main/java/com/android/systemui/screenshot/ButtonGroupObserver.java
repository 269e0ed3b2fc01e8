package com.android.systemui.screenshot;

/**
 * Follows the split-screen selector: the preview data becomes the chosen part.
 */
final class ButtonGroupObserver {
    private final GlobalScreenshot owner;

    ButtonGroupObserver(GlobalScreenshot owner) {
        this.owner = owner;
    }

    void onPositionChanged(int screenState) {
        owner.mPreviewData = owner.getCapturedScreenshot();
    }
}
