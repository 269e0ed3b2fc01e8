package com.android.systemui.screenshot;

/**
 * Sets up what the overlay needs once per process: the receiver of the screenshot service's
 * error broadcast.
 */
final class ScreenshotInitializer {
    private static final ScreenshotServiceErrorReceiver ERROR_RECEIVER = new ScreenshotServiceErrorReceiver();

    ScreenshotInitializer(GlobalScreenshot2 owner) {
        ERROR_RECEIVER.register(owner.mContext.getApplicationContext());
    }
}
