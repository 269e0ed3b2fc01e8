/*
 * Holds a single shared ToIntFunction that reads a Rect's left edge, for sorting rectangles by
 * their left side.
 */
package com.android.systemui.screenshot.splitscreen;

import android.graphics.Rect;

import java.util.function.ToIntFunction;

/**
 * Maps a Rect to its left edge.
 */
public final class RectLeftFunction implements ToIntFunction {
    /**
     * INSTANCE
     */
    public static final RectLeftFunction INSTANCE = new RectLeftFunction();

    private RectLeftFunction() {
    }

    @Override
    public final int applyAsInt(Object value) {
        // The raw argument is cast, so a non-Rect value throws ClassCastException.
        return ((Rect) value).left;
    }
}
