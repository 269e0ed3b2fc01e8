/*
 * Window-insets callback that zeroes all four margins of the controller's container view each time
 * insets are applied, so no margin offsets the container. It then returns the insets it received,
 * unchanged. A missing container, or a container whose parent is not a LinearLayout, is left
 * untouched.
 */
package com.huawei.screenshot.editor.controller;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public final class CutoutInsetsListener implements View.OnApplyWindowInsetsListener {
    public final EditorUiController controller;

    public CutoutInsetsListener(EditorUiController editorUiController) {
        this.controller = editorUiController;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        EditorUiController editorUiController = this.controller;
        windowInsets.getDisplayCutout();
        ViewGroup containerView = editorUiController.containerView;
        if (containerView != null) {
            ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
            // Margins are reset only when the container's layout params are LinearLayout params;
            // other parent types keep their margins.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                params.leftMargin = 0;
                params.rightMargin = 0;
                params.topMargin = 0;
                params.bottomMargin = 0;
                // Setting the params back is what triggers a new layout with the zeroed margins.
                editorUiController.containerView.setLayoutParams(params);
            }
        }
        // The insets are returned as received and unconsumed.
        return windowInsets;
    }
}
