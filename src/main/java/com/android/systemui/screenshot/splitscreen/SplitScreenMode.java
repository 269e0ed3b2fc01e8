/*
 * Holds the result of the split-screen classification: the layout state plus flags for a floating
 * window, an active split and a magic window. Each instance logs itself when built, and callers
 * read the values back through the getters.
 */
package com.android.systemui.screenshot.splitscreen;

import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * SplitScreenMode
 *
 */
public class SplitScreenMode {
    private SplitScreenState splitScreenState;
    private boolean hasFloatWindow;
    private boolean hasSplitScreenState;
    private boolean isMagicWindow;

    /**
     * SplitScreenMode
     *
     * @param splitScreenState   the splitScreenState
     * @param hasFloatWindow     the hasFloatWindow
     * @param hasSplitScreenState the hasSplitScreenState
     * @param isMagicWindow      the isMagicWindow
     */
    public SplitScreenMode(SplitScreenState splitScreenState, boolean hasFloatWindow,
                           boolean hasSplitScreenState, boolean isMagicWindow) {
        this.splitScreenState = splitScreenState;
        this.hasFloatWindow = hasFloatWindow;
        this.hasSplitScreenState = hasSplitScreenState;
        this.isMagicWindow = isMagicWindow;
        // Logging here records every mode that SplitScreenInfo creates, on each of its branches.
        ScreenshotLog.info("SplitScreenMode", this.toString());
    }

    public SplitScreenState getSplitScreenState() {
        return this.splitScreenState;
    }

    /**
     * When this is true, SplitScreenInfo adds the first visible window's rect to the capsule list.
     */
    public boolean getHasFloatWindow() {
        return this.hasFloatWindow;
    }

    /**
     * get magicModeState
     *
     * @return boolean
     */
    public boolean getMagicWindow() {
        return this.isMagicWindow;
    }

    /**
     * get hasSplitScreenState
     *
     * @return boolean
     */
    public boolean getHasSplitScreenState() {
        // SplitScreenInfo sets this only when the state is not FULL_SCREEN, and the capsule list
        // then gets the two split regions.
        return this.hasSplitScreenState;
    }

    @Override
    public final String toString() {
        return "SplitScreenMode{"
                + "splitScreenState=" + splitScreenState
                + ", hasFloatWindow=" + hasFloatWindow
                + ", hasSplitScreenState= " + hasSplitScreenState
                + ", isMagicWindow= " + isMagicWindow + '}';
    }
}
