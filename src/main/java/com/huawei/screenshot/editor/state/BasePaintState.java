/*
 * Mosaic painting state that sends toolbar actions through a map of handlers and turns the current
 * blur filter into an undoable step. onAction handles NO first, then looks in the map, and
 * otherwise falls back to the parent. The delete, share, save and scrollshot handlers set an
 * editor flag and then call the parent's onAction directly. Each start builds a fresh MosaicAction
 * and sizes the shared mosaicFilter to the original bitmap. Each stop saves the quit rect and
 * releases that filter.
 */
package com.huawei.screenshot.editor.state;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.huawei.screenshot.actionbar.Action;
import com.huawei.screenshot.editor.controller.FullMosaicState;
import com.huawei.screenshot.undo.MosaicAction;
import com.huawei.screenshot.editor.filters.BlurFilter;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

public abstract class BasePaintState extends BaseMosaicState implements FullMosaicState {
    // Handlers bound to this state instance
    private final Map<Action, Consumer<Action>> actionHandlers = new HashMap<>();

    public static final int DEFAULT_MODE = 0;

    public BasePaintState(Context context, ViewGroup viewGroup, BaseEditorView editorView) {
        super(context, viewGroup, editorView);
        actionHandlers.put(Action.DEL, action -> handleDelete(this, action));
        actionHandlers.put(Action.SHARE, action -> handleShare(this, action));
        actionHandlers.put(Action.SCROLLSHOT, action -> handleScrollshot(this, action));
        actionHandlers.put(Action.OK, action -> handleSave(this, action));
        actionHandlers.put(Action.SAVE, action -> handleSave(this, action));
        actionHandlers.put(Action.NORMAL, new FreeShapeAction(this));
        actionHandlers.put(Action.RECTANGLE, new RectangleShapeAction(this));
        actionHandlers.put(Action.OVAL, new OvalShapeAction(this));
        actionHandlers.put(Action.HEART, new HeartShapeAction(this));
        actionHandlers.put(Action.PHONECASE, new PhoneCaseShapeAction(this));
    }

    /**
     * Flag values used by the handlers: delete 2, share 1, save 0, scrollshot 3. A null action
     * leaves both the flag and the state untouched.
     */
    public static void handleDelete(BasePaintState state_item, Action action) {
        if (action != null) {
            ScreenshotLog.info("BasePaintState", "onActionItemClick delete:" + action);
            state_item.editorView.setEditorFlag(2);
            // Goes to the parent's onAction rather than this class's, because DEL is in the
            // handler map and calling onAction here would run this handler again without end.
            state_item.superOnAction(Action.DEL);
        }
    }

    public static void handleShare(BasePaintState state_item, Action action) {
        if (action != null) {
            ScreenshotLog.info("BasePaintState", "onActionItemClick share:" + action);
            state_item.editorView.setEditorFlag(1);
            // The current filter becomes an undo step before the parent handles the share.
            state_item.applyFilter(state_item.mosaicFilter);
            state_item.superOnAction(Action.SHARE);
        }
    }

    public static void handleSave(BasePaintState state_item, Action action) {
        if (action != null) {
            ScreenshotLog.info("BasePaintState", "onActionItemClick save:" + action);
            state_item.editorView.setEditorFlag(0);
            state_item.applyFilter(state_item.mosaicFilter);
            state_item.superOnAction(Action.SAVE);
        }
    }

    public static void handleScrollshot(BasePaintState state_item, Action action) {
        if (action != null) {
            ScreenshotLog.info("BasePaintState", "onActionItemClick scrollshot:" + action);
            state_item.editorView.setEditorFlag(3);
            state_item.superOnAction(Action.SCROLLSHOT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        paintAction = new MosaicAction();
        paintAction.setMosaicState(this);
        paintAction.setBlurred(true);
        Bitmap bitmap = getImageModel().getOriginalBitmap();
        // If the original bitmap is missing or recycled, this logs and returns with paintAction
        // already set but the filter bounds unchanged.
        if (bitmap == null || bitmap.isRecycled()) {
            ScreenshotLog.info("BasePaintState", "get original bitmap large is invalid.");
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Bounds cover the whole original bitmap, e.g. a 1080 x 2340 image gives Rect(0, 0, 1080,
        // 2340).
        mosaicFilter.setBounds(new Rect(0, 0, width, height));
    }

    @Override
    protected Bitmap getSourceBitmap() {
        return getImageModel().getOriginalBitmap();
    }

    @Override
    public void applyFilter(BlurFilter blurFilter) {
        if (blurFilter == null) {
            return;
        }
        blurFilter.reset();
        MosaicAction mosaicAction = new MosaicAction();
        mosaicAction.setBlurred(true);
        mosaicAction.setMosaicState(this);
        mosaicAction.addFilter(blurFilter);
        getActionManager().pushEditAction(mosaicAction);
        BlurFilter ownFilter = this.mosaicFilter;
        if (ownFilter != null) {
            ownFilter.clear();
        }
    }

    private void superOnAction(Action action) {
        super.onAction(action);
    }

    @Override
    public void onAction(Action action) {
        if (action == null) {
            return;
        }
        // NO is handled before the map lookup: it resets the flag to 0 and asks to confirm unsaved
        // changes, without calling the parent.
        if (action == Action.NO) {
            this.editorView.setEditorFlag(0);
            confirmUnsavedChanges();
            ScreenshotLog.verbose("BasePaintState", "onclick in paintState");
            return;
        }
        if (actionHandlers.containsKey(action)) {
            actionHandlers.get(action).accept(action);
        } else {
            super.onAction(action);
        }
    }

    @Override
    protected void prepareRender() {
        Objects.requireNonNull(editorController);
    }

    @Override
    protected void onLayoutChanged() {
    }

    @Override
    public void onStop() {
        // Parent stop runs first, then the quit rect is saved and the filter released; a null
        // filter is skipped.
        super.onStop();
        finishRender();
        if (mosaicFilter != null) {
            mosaicFilter.release();
        }
    }
}
