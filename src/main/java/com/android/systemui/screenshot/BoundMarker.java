package com.android.systemui.screenshot;

/**
 * Tells the screenshot that the detection service it asked for is connected.
 */
final class BoundMarker implements ScreenshotMarker {
    final GlobalScreenshot2 owner;

    BoundMarker(GlobalScreenshot2 owner) {
        this.owner = owner;
    }
}
