/*
 * Marks the host view as clickable in the node info that accessibility services read.
 */
package com.android.systemui.screenshot;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Set clickable delegate.
 */
class ClickableAccessibilityDelegate extends View.AccessibilityDelegate {

    /**
     * The screenshot argument is not kept.
     */
    ClickableAccessibilityDelegate(GlobalScreenshot screenshot) {
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // A null info gets no clickable flag.
        if (info != null) {
            info.setClickable(true);
        }
    }
}
