package com.huawei.screenshot.editor.category;

import com.huawei.screenshot.editor.state.EditorState;

/**
 * One tool of the preview's foot bar: its view id, icon and title, and the state it opens.
 */
public class CategoryItem {
    private final int viewId;
    private final int iconRes;
    private final int titleRes;
    private EditorState state;

    public CategoryItem(int viewId, int iconRes, int titleRes) {
        this.viewId = viewId;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public EditorState getState() {
        return state;
    }

    public void setState(EditorState state) {
        this.state = state;
    }
}
