/*
 * Base for preview states that own category items keyed by menu view id, each holding an editor
 * state created on demand. initCategories fills in missing states through createState. Container
 * changes and release are forwarded to every child state, and a click on a menu view switches the
 * editor to that view's state. The renderer built here is also kept as dispatcher.
 */
package com.huawei.screenshot.editor.state;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.screenshot.render.BaseRender;
import com.huawei.screenshot.render.DefaultRender;
import com.huawei.screenshot.editor.category.CategoryItem;
import com.huawei.screenshot.editor.ui.BaseEditorView;

public abstract class BasePreviewState extends BaseActionState {
    protected DefaultRender dispatcher;
    /**
     * Maps a view id to its CategoryItem; handleViewClick looks items up by the clicked view's id.
     */
    protected SparseArray categoryItems = new SparseArray();
    protected View.OnClickListener clickListener = new PreviewItemClickListener(this);

    protected abstract EditorState createState(int id);

    @Override
    protected BaseRender createRenderer() {
        // Runs from the EditorState constructor, before this class's field initializers;
        // dispatcher keeps the value because its declaration has no initializer.
        this.dispatcher = new DefaultRender(this.editorView, this);
        return this.dispatcher;
    }

    @Override
    public void onRelease() {
        int len = this.categoryItems.size();
        // Items are visited by index through keyAt, and items without a state are skipped.
        for (int i = 0; i < len; i++) {
            EditorState state = ((CategoryItem) this.categoryItems.get(this.categoryItems.keyAt(i))).getState();
            if (state != null) {
                state.onRelease();
            }
        }
    }

    public BasePreviewState(Context context, ViewGroup container, BaseEditorView editorView) {
        super(context, container, editorView);
    }

    @Override
    public void attachToContainer(RelativeLayout container) {
        super.attachToContainer(container);
        int len = this.categoryItems.size();
        for (int i = 0; i < len; i++) {
            EditorState state = ((CategoryItem) this.categoryItems.get(this.categoryItems.keyAt(i))).getState();
            if (state != null) {
                state.attachToContainer(container);
            }
        }
    }

    protected void onMenuItemSelected(View view) {
    }

    protected void handleViewClick(View view) {
        if (view == null) {
            return;
        }
        CategoryItem item = (CategoryItem) this.categoryItems.get(view.getId());
        if (item == null) {
            return;
        }
        EditorState state = item.getState();
        // The switch happens only when the item has a state and the editor view is visible;
        // onMenuItemSelected runs just before changeState.
        if (state != null && this.editorView.isViewVisible()) {
            onMenuItemSelected(view);
            this.editorView.changeState(state);
        }
    }

    public void updateDisplayFlags(boolean hasUndo, boolean hasRedo) {
        this.actionBar.setEnabled(hasRedo);
        this.actionBar.setChecked(hasUndo);
        attachActionBar();
    }

    public void initCategories() {
        int end = this.categoryItems.size();
        for (int i = 0; i < end; i++) {
            int key = this.categoryItems.keyAt(i);
            CategoryItem item = (CategoryItem) this.categoryItems.get(key);
            // Only non-null items that lack a state get one, so calling this again keeps existing
            // states.
            if (!(item == null || item.getState() != null)) {
                item.setState(createState(key));
            }
        }
    }
}
