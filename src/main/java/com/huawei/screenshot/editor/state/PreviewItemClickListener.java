/*
 * Routes clicks on preview category views to the preview state's click handling, using the view's
 * id to find the category item. A click is dropped for a null view, an id with no item, an item
 * without a state, or while saving is in progress.
 */
package com.huawei.screenshot.editor.state;

import android.view.View;

import com.huawei.screenshot.editor.category.CategoryItem;
import com.huawei.screenshot.utils.ScreenshotLog;

import com.huawei.screenshot.utils.LogBuilder;

class PreviewItemClickListener implements View.OnClickListener {
    final BasePreviewState previewState;

    PreviewItemClickListener(BasePreviewState basePreviewState) {
        this.previewState = basePreviewState;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // The lookup key is the view id, so the map must be filled with the same ids the
            // clicked views carry.
            CategoryItem categoryItem = (CategoryItem) this.previewState.categoryItems.get(view.getId());
            if (categoryItem != null) {
                EditorState editorState = categoryItem.getState();
                if (editorState != null && !this.previewState.editorView.isSavingInProgress()) {
                    // Reference comparison: a click on the state that is already active only logs
                    // and returns, so handleViewClick is not called again for it.
                    if (this.previewState.editorView.getEditorState() == editorState) {
                        ScreenshotLog.info("BasePreviewState",
                                LogBuilder.newBuilder("onClick view.getId():").append(view.getId()).toString());
                        ScreenshotLog.info("EditorState", "switchPopupMenu");
                        return;
                    }
                    this.previewState.handleViewClick(view);
                }
            }
        }
    }
}
