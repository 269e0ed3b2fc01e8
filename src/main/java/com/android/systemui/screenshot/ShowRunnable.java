package com.android.systemui.screenshot;

/**
 * Shows the chooser again.
 */
final class ShowRunnable implements Runnable {
    private final ShotSelectDialog dialog;

    ShowRunnable(ShotSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.showDialog();
    }
}
