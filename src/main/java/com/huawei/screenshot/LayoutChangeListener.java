/*
 * Global-layout listener that refreshes the editor root padding when the root layout's size or the
 * display rotation changes. It then records the new size and rotation in the activity, so the next
 * pass compares against them.
 */
package com.huawei.screenshot;

import android.view.ViewTreeObserver;

import com.huawei.screenshot.utils.DisplayHelper;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final PhotoEditorActivity activity;

    @Override
    public void onGlobalLayout() {
        int currentWidth = this.activity.rootLayout.getWidth();
        int currentHeight = this.activity.rootLayout.getHeight();
        boolean changedOrientation = false;
        // lastLayoutWidth and lastLayoutHeight hold the last width and height. If either is 0
        // they take the current size, so the first pass can only detect a rotation change.
        if (this.activity.lastLayoutWidth == 0 || this.activity.lastLayoutHeight == 0) {
            this.activity.lastLayoutWidth = currentWidth;
            this.activity.lastLayoutHeight = currentHeight;
        }
        int rotation = DisplayHelper.getDisplayRotation(this.activity);
        if (rotation != this.activity.orientation) {
            changedOrientation = true;
        }
        boolean changedLayout = false;
        // For example, a change from 1080x2340 to 2340x1080 counts as a layout change; a pass with
        // the same size but a new rotation still refreshes the padding.
        if (!(this.activity.lastLayoutWidth == currentWidth && this.activity.lastLayoutHeight == currentHeight)) {
            changedLayout = true;
        }
        if (changedLayout || changedOrientation) {
            this.activity.updateEditorRootPadding();
            // Stored only after a change is handled; passes with no change leave the stored values
            // untouched.
            this.activity.lastLayoutWidth = currentWidth;
            this.activity.lastLayoutHeight = currentHeight;
            this.activity.orientation = rotation;
        }
    }

    LayoutChangeListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }
}
