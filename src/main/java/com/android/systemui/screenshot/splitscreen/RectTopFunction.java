package com.android.systemui.screenshot.splitscreen;

import android.graphics.Rect;

import java.util.function.ToIntFunction;

/**
 * Maps a Rect to its top edge.
 */
public final class RectTopFunction implements ToIntFunction {
    /**
     * INSTANCE
     */
    public static final RectTopFunction INSTANCE = new RectTopFunction();

    /**
     * Private so the shared INSTANCE is the only one.
     */
    private RectTopFunction() {
    }

    /**
     * Applies this function to the given argument.
     *
     * @param value the function argument
     * @return the function result
     */
    @Override
    public final int applyAsInt(Object value) {
        // Any argument that is not a Rect throws ClassCastException; used to order top-bottom
        // windows.
        return ((Rect) value).top;
    }
}
