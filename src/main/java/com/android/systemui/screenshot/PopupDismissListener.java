/*
 * Click listener that holds one popup window; a click makes it outside-touchable and focusable,
 * then dismisses it, and does nothing when the window is null.
 */
package com.android.systemui.screenshot;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {
    final PopupWindow popup;

    PopupDismissListener(HwActionsPanelActivity activity, PopupWindow window) {
        popup = window;
    }

    @Override
    public void onClick(View view) {
        if (popup != null) {
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.dismiss();
        }
    }
}
