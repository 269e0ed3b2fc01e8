package com.huawei.screenshot.engine.edit;

import android.net.Uri;

/**
 * The editor view as the edit engine calls it back.
 */
public interface EditorView {
    /** Undo and redo availability, and whether a step other than a crop is in the history. */
    void setPreviewFlags(boolean canUndo, boolean canRedo, boolean hasNonCrop);

    /** The picture is saved (uri, or null when saving failed): the editor leaves. */
    void leaveEditorWithUri(Uri uri, boolean showAnimation);

    void hideSavingProgress();

    /** Builds the preview state and its tools once a picture is loaded. */
    void initPreviewState();

    void invalidate();
}
