package com.android.systemui.screenshot;

/**
 * Tells the user that the device policy forbids screenshots: a notify with result 5.
 */
final class DisabledNotifyRunnable implements Runnable {
    private final TakeScreenshotService service;

    DisabledNotifyRunnable(TakeScreenshotService service) {
        this.service = service;
    }

    @Override
    public void run() {
        HwScreenshotUtil.sendScreenshotNotify(service, null, System.currentTimeMillis(), 5, 0);
    }
}
