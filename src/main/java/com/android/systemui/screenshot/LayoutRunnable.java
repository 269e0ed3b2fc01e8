package com.android.systemui.screenshot;

/**
 * Places the chooser's windows again.
 */
final class LayoutRunnable implements Runnable {
    private final ShotSelectDialog dialog;

    LayoutRunnable(ShotSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.updateWindowLayout();
    }
}
