/*
 * Keeps an AlertDialog placed correctly by passing its window to a callback the caller supplies
 * after the layout that follows a display change. The constructor registers a fold-display
 * listener and a configuration listener with the application, and dismissing the dialog removes
 * both. Either listener calls resetDialogWithHand, which adds a one-shot DialogLayoutListener to
 * the base view, so the callback runs after the new layout is applied.
 */
package com.huawei.screenshot.utils;

import android.app.AlertDialog;
import android.view.View;

import app.color.fill.Callback;

import com.huawei.screenshot.ScreenshotApplication;

import java.util.Objects;
import java.util.function.Consumer;

public class DialogWithHandWrapper {
    /**
     * Read once at construction, so the fold listener acts only if the device was in folded mode
     * when the wrapper was created.
     */
    private final boolean isRotationAware = ScreenshotUtils.isFoldedMode();
    final AlertDialog dialog;
    final View baseView;
    final Consumer callback;
    private final Callback foldDisplayListener;
    private final Callback configListener;

    public DialogWithHandWrapper(AlertDialog alertDialog, View view, Consumer consumer) {
        this.baseView = view;
        this.callback = consumer;
        // Acts only when the fold value changed and the new value equals 1; the new value is cast
        // to Integer, so a value of another type throws.
        this.foldDisplayListener = (lastFoldingDisplay, curFoldingDisplay) -> {
            if (isRotationAware && !Objects.equals(lastFoldingDisplay, curFoldingDisplay)
                && (Integer) curFoldingDisplay == 1) {
                resetDialogWithHand();
            }
        };
        // Any change in screen orientation triggers a reset.
        this.configListener = (lastScreenOrientation, curScreenOrientation) -> {
            if (!Objects.equals(lastScreenOrientation, curScreenOrientation)) {
                resetDialogWithHand();
            }
        };
        this.dialog = alertDialog;
        ScreenshotApplication.getInstance().addFoldDisplayListener(this.foldDisplayListener);
        ScreenshotApplication.getInstance().addConfigListener(this.configListener);
        // The removal depends on this dismiss listener. If the caller later sets its own with
        // setOnDismissListener, it replaces this one and both application listeners stay
        // registered.
        alertDialog.setOnDismissListener(dialogInterface -> {
            ScreenshotApplication.getInstance().removeFoldDisplayListener(foldDisplayListener);
            ScreenshotApplication.getInstance().removeConfigListener(configListener);
        });
    }

    private void resetDialogWithHand() {
        // With no callback or no window, no layout listener is added.
        if (this.callback == null || this.dialog.getWindow() == null) {
            ScreenshotLog.warn("DialogWithHandWrapper", "resetDialogWithHand params is null");
            return;
        }
        View view = this.baseView;
        if (view == null) {
            ScreenshotLog.warn("DialogWithHandWrapper", "resetDialogWithHand baseView is null");
        } else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new DialogLayoutListener(this));
        }
    }

    public AlertDialog getDialog() {
        return this.dialog;
    }
}
