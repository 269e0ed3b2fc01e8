package com.huawei.screenshot.engine.edit;

/**
 * Marks the editor's leaving in progress, so work that would touch the closing editor can tell.
 */
public final class EditorSession {
    private static int depth;

    private EditorSession() {
    }

    public static synchronized void begin() {
        depth++;
    }

    public static synchronized void end() {
        if (depth > 0) {
            depth--;
        }
    }
}
