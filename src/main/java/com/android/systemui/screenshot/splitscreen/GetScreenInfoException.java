package com.android.systemui.screenshot.splitscreen;

/**
 * Exception thrown when a value does not meet expectations while retrieving screen info.
 */
public class GetScreenInfoException extends Exception {
    /**
     * GetScreenInfoException
     *
     * @param errorMessage exception information
     */
    public GetScreenInfoException(String errorMessage) {
        // Checked, so every caller of SplitScreenInfo must handle a failed screen query.
        super(errorMessage);
    }
}
