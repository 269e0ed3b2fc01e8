package com.android.systemui.screenshot;

/**
 * Closes the chooser.
 */
final class DismissRunnable implements Runnable {
    private final ShotSelectDialog dialog;

    DismissRunnable(ShotSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismissDialog();
    }
}
