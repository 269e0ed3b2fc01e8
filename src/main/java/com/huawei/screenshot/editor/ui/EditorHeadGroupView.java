/*
 * Header bar of the editor, holding a title, two title icons, undo, redo, delete and save items,
 * and a scale hint group. initView must run first: it looks up each child by id, keeps it only if
 * it has the expected type, and attaches the shared click listener. bindState then pushes a
 * ToolbarState into those items. bindState calls resetState on the title icons and on undo and
 * redo without null checks, so it throws if those views were not found. initView also registers
 * layout observers for the hint text and the round corner space.
 */
package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.actionbar.Action;
import com.huawei.screenshot.actionbar.SimpleActionItem;
import com.huawei.screenshot.editor.state.ToolbarState;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * <p>The header of the editor with the title, undo / redo, delete and save actions</p>
 * <p>and the scale control hint</p>
 *
 */
public class EditorHeadGroupView extends LinearLayout {
    /**
     * Static, so every instance shares one value, which can be read without an instance through
     * isHintTextExpands.
     */
    static boolean hintTextExpands = false;

    protected TextView titleView;

    protected SimpleActionItem titleLeftIcon;

    protected SimpleActionItem titleRightIcon;

    private SimpleActionItem undoAction;

    private SimpleActionItem redoAction;

    private SimpleActionItem delAction;

    private SimpleActionItem saveAction;

    int lastRotation = -1;

    /**
     * Seeded in initView from DisplayHelper.isNavBarShowing; false until then.
     */
    boolean lastNavBarShowing = false;

    protected ViewGroup scaleHintGroup;

    public EditorHeadGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout without a background normally skips drawing. Clearing this flag lets
        // onDraw below run.
        setWillNotDraw(false);
    }

    public static boolean isHintTextExpands() {
        return hintTextExpands;
    }

    public void bindState(ToolbarState state) {
        // The explicit reset matters because bindAction returns without resetting when the action
        // is null. The item is then hidden with its old state kept.
        titleLeftIcon.resetState();
        bindAction(titleLeftIcon, state.getPrimaryAction());
        titleRightIcon.resetState();
        bindAction(titleRightIcon, state.getSecondaryAction());

        String title = state.getName();
        TextView titleView = this.titleView;
        if (titleView != null) {
            // A null title hides the view. A non-null title makes it visible again.
            if (title == null) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
            titleView.setText(title);
        }

        // Delete and save get fixed actions, so they do not depend on the toolbar state.
        bindAction(delAction, Action.DEL);
        bindAction(saveAction, Action.SAVE);

        undoAction.resetState();
        // Undo follows state.isChecked() and redo follows state.isEnabled(). Each gets a reset
        // first, so nothing from the previous state carries over.
        undoAction.setActionEnabled(Action.UNDO, state.isChecked());
        redoAction.resetState();
        redoAction.setActionEnabled(Action.REDO, state.isEnabled());
    }

    /**
     * get the views which the click listener need be bind with
     */
    public void initView(OnClickListener listener) {
        // A missing view, or one of another type, leaves the matching field null. bindAction
        // tolerates that, but the direct resetState calls in bindState do not.
        ScreenshotLog.info("EditorHeadGroupView", "initView enter.");
        // title view of the public header
        View titleView = findViewById(R.id.head_select_title);
        if (titleView instanceof TextView) {
            this.titleView = (TextView) titleView;
        }

        View titleLeftIcon = findViewById(R.id.head_select_left);
        if (titleLeftIcon instanceof SimpleActionItem) {
            this.titleLeftIcon = (SimpleActionItem) titleLeftIcon;
            this.titleLeftIcon.setOnClickListener(listener);
        }

        View titleRightIcon = findViewById(R.id.head_select_right);
        if (titleRightIcon instanceof SimpleActionItem) {
            this.titleRightIcon = (SimpleActionItem) titleRightIcon;
            this.titleRightIcon.setOnClickListener(listener);
        }

        View undo = findViewById(R.id.undo_action);
        if (undo instanceof SimpleActionItem) {
            this.undoAction = (SimpleActionItem) undo;
            this.undoAction.setOnClickListener(listener);
        }

        View redo = findViewById(R.id.redo_action);
        if (redo instanceof SimpleActionItem) {
            this.redoAction = (SimpleActionItem) redo;
            this.redoAction.setOnClickListener(listener);
        }

        View del = findViewById(R.id.delete_action);
        if (del instanceof SimpleActionItem) {
            this.delAction = (SimpleActionItem) del;
            this.delAction.setOnClickListener(listener);
        }

        View save = findViewById(R.id.save_action);
        if (save instanceof SimpleActionItem) {
            this.saveAction = (SimpleActionItem) save;
            this.saveAction.setOnClickListener(listener);
        }

        View hintGroup = findViewById(R.id.scale_control_hint_group);
        if (hintGroup instanceof ViewGroup) {
            scaleHintGroup = (ViewGroup) hintGroup;
        }

        // observe dynamic layouts of the head hint text when the nav
        // bar state changing
        lastNavBarShowing = DisplayHelper.isNavBarShowing(getContext());
        // Each call adds new global layout listeners, so calling initView twice registers the
        // observers twice.
        addHintTextExpandsObserver();
        addEndRoundCornerSpaceObserver();
    }

    /**
     * bind the action to the item, or hide the item when there is no action
     *
     * @param view the action item
     * @param action the action to show
     */
    protected void bindAction(SimpleActionItem view, Action action) {
        // A null view means the item was not found in initView, so there is nothing to bind.
        if (view == null) {
            return;
        }

        // With no action the item is hidden. Nothing here makes it visible again; a later call
        // only resets it and sets the new action.
        if (action == null) {
            view.setVisibility(View.GONE);
            return;
        }

        view.resetState();
        view.setAction(action);
    }

    /**
     * This method controls the visibility of the scale hint group.
     *
     * @param isVisible hint group visable
     */
    public void setScaleHintVisible(boolean isVisible) {
        if (scaleHintGroup == null) {
            return;
        }
        ScreenshotLog.info("EditorHeadGroupView", "setScaleHintVisiable isVisiable:"
            + isVisible);
        // In landscape the two padding views are shown beside the hint; in portrait they are
        // removed. If either padding view is missing, the group still becomes visible and the
        // paddings keep their current visibility.
        if (isVisible) {
            scaleHintGroup.setVisibility(View.VISIBLE);
            View leftSpaceView = findViewById(R.id.scale_control_hint_padding_left);
            if (leftSpaceView == null) {
                return;
            }
            View rightSpaceView = findViewById(R.id.scale_control_hint_padding_right);
            if (rightSpaceView == null) {
                return;
            }
            if (DisplayHelper.isPortrait(getContext())) {
                leftSpaceView.setVisibility(View.GONE);
                rightSpaceView.setVisibility(View.GONE);
            } else {
                leftSpaceView.setVisibility(View.VISIBLE);
                rightSpaceView.setVisibility(View.VISIBLE);
            }
        } else {
            scaleHintGroup.setVisibility(View.GONE);
        }
    }

    /**
     * add an observer to row the head hint text when layout changing
     */
    private void addHintTextExpandsObserver() {
        ScreenshotLog.info("EditorHeadGroupView", "addHintTextExpandsObserver enter.");
        View hintTextView = findViewById(R.id.scale_control_hint);
        // Without a TextView under this id, no observer is added, and the hint text is never
        // observed for this header.
        TextView hintText = (hintTextView instanceof TextView ? (TextView) hintTextView : null);
        if (hintText == null) {
            return;
        }

        // The listener gets the observer it was added to, along with the text view and this
        // header.
        ViewTreeObserver observer = hintText.getViewTreeObserver();
        observer
            .addOnGlobalLayoutListener(new HintTextWidthObserver(this, observer, hintText));
    }

    /**
     * add an observer to blank the end of round corner space when layout changing
     */
    private void addEndRoundCornerSpaceObserver() {
        // This space view is optional. When it is absent only a log line is written and no
        // observer is added.
        View roundCornerSpaceView = findViewById(R.id.end_round_corner_space);
        if (roundCornerSpaceView == null) {
            ScreenshotLog.info("EditorHeadGroupView", "addHintTextExpandsObserver skiped.");
        } else {
            ScreenshotLog.info("EditorHeadGroupView", "addHintTextExpandsObserver enter.");
            ViewTreeObserver observer = roundCornerSpaceView.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(
                new EndRoundCornerSpaceObserver(this, observer, roundCornerSpaceView));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null canvas returns before super.onDraw, so nothing is drawn for that call.
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
    }
}
