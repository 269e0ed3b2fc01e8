// Stand-in for the vendor framework's view.WindowManagerEx: blur-feature query and the vendor window-flag wrapper LayoutParamsEx over the stock WindowManager.LayoutParams.
package com.huawei.android.view;

import android.view.WindowManager;

public class WindowManagerEx {
    /** The stock window manager offers no vendor background-blur feature. */
    public static boolean getBlurFeatureEnabled() {
        return false;
    }

    /**
     * Vendor window flags and the curved-side mode of a window. A stock window has neither, so
     * the values are only kept with the wrapper; the wrapped params are not changed.
     */
    public static class LayoutParamsEx {
        private final WindowManager.LayoutParams attrs;
        private int hwFlags;
        private int displaySideMode;

        public LayoutParamsEx(WindowManager.LayoutParams attrs) {
            this.attrs = attrs;
        }

        public void addHwFlags(int flags) {
            hwFlags |= flags;
        }

        public void setDisplaySideMode(int mode) {
            displaySideMode = mode;
        }
    }
}
