// Stand-in for the vendor fold-screen manager: a normal non-foldable phone (not foldable, full display mode, never changes).
package com.huawei.android.fsm;

import java.util.ArrayList;
import java.util.List;

public class HwFoldScreenManagerEx {
    /** Display mode of the whole (only) screen. */
    private static final int DISPLAY_MODE_FULL = 1;
    /** A phone that does not fold reports no fold state. */
    private static final int FOLD_STATE_NONE = 0;

    private static final List<FoldDisplayModeListener> LISTENERS = new ArrayList<>();

    public interface FoldDisplayModeListener {
        void onScreenDisplayModeChange(int displayMode);
    }

    public static boolean isFoldable() {
        return false;
    }

    public static int getDisplayMode() {
        return DISPLAY_MODE_FULL;
    }

    public static int getFoldableState() {
        return FOLD_STATE_NONE;
    }

    public static void registerFoldDisplayMode(FoldDisplayModeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        synchronized (LISTENERS) {
            if (!LISTENERS.contains(listener)) {
                LISTENERS.add(listener);
            }
        }
    }
}
