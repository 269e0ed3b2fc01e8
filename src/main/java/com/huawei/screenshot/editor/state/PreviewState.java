/*
 * Top-level preview state that shows the editor toolbar and the category menu for mosaic, brush
 * and eraser, and hands every toolbar action to the editor view. A menu click first passes a time
 * gate built on isAnimating and lastTouchTime. It then posts messages 0 and 1 to a PreviewHandler,
 * lets the preview UI controller select the item, and switches the editor to that category's
 * state. Start and stop replace the base sequence rather than extend it.
 */
package com.huawei.screenshot.editor.state;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.actionbar.Action;
import com.huawei.screenshot.editor.controller.ActionListener;
import com.huawei.screenshot.editor.controller.EditorUiController;
import com.huawei.screenshot.editor.controller.PreviewUiController;
import com.huawei.screenshot.feature.EditorStateFactory;
import com.huawei.screenshot.editor.category.CategoryItem;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.utils.ListenerRegistry;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.Objects;

public class PreviewState extends BasePreviewState implements ActionListener {
    private Handler  handler;
    private boolean isAnimating = false;
    private PreviewUiController previewUi;
    /**
     * Starts at construction time and serves as the reference for the 300 ms click window.
     */
    private long lastTouchTime = System.currentTimeMillis();

    public PreviewState(Context context, ViewGroup container, BaseEditorView editorView) {
        super(context, container, editorView);
        this.handler = new PreviewHandler(this);
        ListenerRegistry.getInstance().register(this);
        ScreenshotLog.info("PreviewState", "initPreviewState enter.");
        // With a null context, no toolbar and no category items are set up.
        if (context != null) {
            this.actionBar = new ToolbarState(context.getResources().getString(R.string.editor_action_title), true);
            this.actionBar.setActions(Action.BACK, null, Action.REDO, Action.UNDO, Action.SHARE);
            EditorState state = EditorStateFactory.getInstance().createEditorState(context, container, editorView, R.id.editor_menu_mosaic);
            // An item is added only when the factory returns a state for its id; the item's own
            // state is filled in later by initCategories.
            if (state != null) {
                ScreenshotLog.info("PreviewState", "PreviewState create mosaic. mosaicShapeIndex:" + EditorUtils2.settings.getMosaicShapeIndex());
                this.categoryItems.put(R.id.editor_menu_mosaic, new CategoryItem(R.id.editor_menu_mosaic, EditorUtils2.getMosaicStyleDrawableId(), R.string.editor_filters_mosaic));
            }
            EditorState stateBrush = EditorStateFactory.getInstance().createEditorState(context, container, editorView, R.id.editor_menu_brush);
            if (stateBrush != null) {
                ScreenshotLog.info("PreviewState", "PreviewState create brush. brushColorIndex:" + EditorUtils2.settings.getBrushColorIndex());
                this.categoryItems.put(R.id.editor_menu_brush, new CategoryItem(R.id.editor_menu_brush, EditorUtils2.getBrushColorDrawableId(), R.string.editor_filters_brush));
            }
            // The eraser item is added when the factory supports mosaic or brush; with neither,
            // the menu has no eraser.
            if (EditorStateFactory.getInstance().createEditorState(context, container, editorView, R.id.editor_menu_mosaic) != null
                    || EditorStateFactory.getInstance().createEditorState(context, container, editorView, R.id.editor_menu_brush) != null) {
                ScreenshotLog.info("PreviewState", "PreviewState create eraser.");
                this.categoryItems.put(R.id.editor_menu_eraser, new CategoryItem(R.id.editor_menu_eraser, R.drawable.ic_menu_edit_eraser, R.string.editor_filters_eraser));
            }
        }
    }

    @Override
    protected void onMenuItemSelected(View view) {
    }

    @Override
    public void onStart() {
        // Does not call super.onStart, so no action-manager begin, prepareRender or onResume runs
        // here. The image model's redo runs after the toolbar is bound.
        this.active = true;
        if (this.previewUi != null) {
            this.previewUi.attachEditorView();
        }
        attachActionBar();
        getImageModel().redo();
    }

    @Override
    public void onStop() {
        if (this.previewUi != null) {
            Objects.requireNonNull(this.previewUi);
        }
        // Unlike the base onStop, tools and the render matrix are not reset; only the active flag
        // is cleared.
        this.active = false;
    }

    @Override
    public void onLayout( boolean changed,int left, int top , int right, int bottom) {
        if (changed) {
            this.editorView.invalidate();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (this.previewUi != null) {
            this.previewUi.removeRootView();
        }
    }

    @Override
    public void onAction(Action action) {
        // Every action, including NO and null, goes straight to the editor view instead of through
        // the inherited onAction.
        this.editorView.dispatchAction(action);
    }

    public View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    @Override
    public void handleViewClick(View view) {
        // While animating, a click passes only within 300 ms of lastTouchTime. With lastTouchTime
        // 1000, a click at 1200 proceeds and one at 1300 returns here.
        if (this.isAnimating){
            if (!(System.currentTimeMillis() < this.lastTouchTime + 300)){
                return;
            }
        }
        // Any pending message 1 is removed before 0 is sent now and 1 again after 300 ms, so rapid
        // clicks keep pushing message 1 back.
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessage(0);
        this.handler.sendEmptyMessageDelayed(1, 300);
        if (this.previewUi != null){
            // When a preview UI exists, it must accept the selection; otherwise the click stops
            // before confirm and the state switch.
            if (!this.previewUi.selectMenuItem(view, false)) {
                return;
            }
        }
        this.editorView.confirm();
        super.handleViewClick(view);
    }

    public void onItemClick(View view, boolean isUpOk) {
        // With isUpOk the full click path runs. Otherwise the same gate and messages apply, the
        // selection result is ignored, confirm is skipped, and the state switch needs a non-null
        // view.
        if (isUpOk) {
            handleViewClick(view);
            return;
        }

        if (this.isAnimating){
            if (!(System.currentTimeMillis() < this.lastTouchTime + 300)){
                return;
            }
        }

        this.handler.removeMessages(1);
        this.handler.sendEmptyMessage(0);
        this.handler.sendEmptyMessageDelayed(1, 300);
        if (this.previewUi != null) {
            this.previewUi.selectMenuItem(view, true);
        }
        if (view != null) {
            super.handleViewClick(view);
        }
    }

    @Override
    protected EditorState createState(int id) {
        return EditorStateFactory.getInstance().createEditorState(this.context, this.container, this.editorView, id);
    }

    public SparseArray getCategoryItems() {
        return this.categoryItems;
    }

    @Override
    protected EditorUiController createUiController() {
        // Called from the EditorState constructor before this class's fields are initialized;
        // previewUi keeps the value because its declaration has no initializer.
        this.previewUi = new PreviewUiController(this.context, this.container, this,  this.editorView);
        return this.previewUi;
    }

    public void setLastTouchTime(long touchTime) {
        this.lastTouchTime = touchTime;
    }

    /**
     * Package-level setters for isAnimating, which gates handleViewClick and onItemClick.
     */
    static void beginAnimation(PreviewState state) {
        state.isAnimating = true;
    }

    static void endAnimation(PreviewState state) {
        state.isAnimating = false;
    }

    public void onPhoneCaseChanged(boolean supportPhoneCase) {
        // Before the UI controller exists, the change is only logged.
        if (this.previewUi == null) {
            ScreenshotLog.info("PreviewState", "mPreviewUiController is null");
            return;
        }
        ScreenshotLog.info("PreviewState", "onPhoneCaseChange");
        this.previewUi.setShapeSwitchVisible(supportPhoneCase);
    }
}
