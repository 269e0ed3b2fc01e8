/*
 * Handles the editor's action bar commands (save, delete, share, scrollshot, undo and redo) and
 * the exit path that asks whether to keep unsaved edits. Most paths first ask the image model
 * whether it has modifications. If it does, the code starts a save or shows a confirmation dialog;
 * if not, it leaves the editor at once with an image URI. Both dialogs are built the same way,
 * using a hand-style theme on folded or tablet screens and wrapped by DialogWithHandWrapper around
 * the shared container. Each handled path reports a numeric event to BigDataReporter, except a
 * scrollshot with a null context.
 */
package com.huawei.screenshot.editor.state;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.ViewGroup;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.actionbar.Action;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.tools.ImageSaver;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.DialogWithHandWrapper;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

import com.huawei.screenshot.utils.LogBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for editor states that share these action handlers; the remaining EditorState
 * behaviour comes from subclasses.
 */
public abstract class BaseActionState extends EditorState {

    public BaseActionState(Context context, ViewGroup viewGroup, BaseEditorView editorView) {
        super(context, viewGroup, editorView);
    }

    /**
     * Clears the editor flag before anything else, then either shows the save/discard dialog or
     * leaves the editor directly. Event 13 is reported in both branches, and the method always
     * returns true.
     */
    public boolean confirmUnsavedChanges() {
        editorView.setEditorFlag(0);
        if (getImageModel().hasModifications()) {
            ScreenshotLog.info("BaseActionState", "showSaveTips enter");

            SaveTipsLayout layout = new SaveTipsLayout(this);
            AlertDialog.Builder builder;
            if (ScreenshotUtils.isFoldedMode() || ScreenshotUtils.isTablet()) {
                builder = new AlertDialog.Builder(editorView.getContext(),
                    R.style.Theme_Emui_Dialog_Alert_With_Hand);
            } else {
                builder = new AlertDialog.Builder(editorView.getContext());
            }
            builder.setMessage(R.string.editor_unsave_confirm_msg);
            builder.setPositiveButton(R.string.editor_confirm_save, new SaveExitClickListener(this));
            builder.setNegativeButton(R.string.editor_confirm_discard, new DiscardExitClickListener(this));
            AlertDialog dialog = builder.create();
            // The wrapped dialog is the one shown, so the layout window and the button colour
            // below are applied to scaleDialog, not to the original dialog.
            AlertDialog scaleDialog = new DialogWithHandWrapper(dialog, container, layout).getDialog();
            layout.accept(scaleDialog.getWindow());
            com.huawei.screenshot.common.helper.ScreenshotUtils.showDialog(scaleDialog, "showSaveTips");
            ScreenshotUtils.setWarningTextColor(scaleDialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        } else {
            editorView.leaveEditor();
        }
        BigDataReporter.reportEvent(this.context, 13);

        return true;
    }

    /**
     * Drops a second save request while one is already running, so repeated taps cannot start
     * overlapping saves. Otherwise it passes the model state and the editor controller to
     * ImageSaver, then shows progress, telling the view whether the image is rotated.
     */
    final void saveEditedImage() {
        if (editorView.isSavingInProgress()) {
            ScreenshotLog.warn("BaseActionState", "Saving is doing, ignore this");
            return;
        }
        ImageSaver.saveSourceImage(this.getImageModel().getState(),
            this.editorView.getEditorController());
        editorView.showSavingProgress(EditorUtils2.isRotated());
    }

    /**
     * Built the same way as the unsaved-changes dialog, but with continue and cancel buttons. It
     * is only reached from the scrollshot action when the model has modifications.
     */
    private void showScrollshotTips() {
        ScreenshotLog.info("BaseActionState", "showScrollshotTips enter");

        ScrollshotTipsLayout layout = new ScrollshotTipsLayout(this);
        AlertDialog.Builder builder;
        if (ScreenshotUtils.isFoldedMode() || ScreenshotUtils.isTablet()) {
            builder = new AlertDialog.Builder(editorView.getContext(),
                R.style.Theme_Emui_Dialog_Alert_With_Hand);
        } else {
            builder = new AlertDialog.Builder(editorView.getContext());
        }
        builder.setMessage(R.string.editor_scrollshot_confirm_msg);
        builder.setPositiveButton(R.string.editor_scrollshot_continue, new ScrollshotContinueListener(this));
        builder.setNegativeButton(R.string.editor_scrollshot_cancel, new ScrollshotCancelListener(this));
        AlertDialog dialog = builder.create();
        AlertDialog scaleDialog = new DialogWithHandWrapper(dialog, container, layout).getDialog();
        layout.accept(scaleDialog.getWindow());
        com.huawei.screenshot.common.helper.ScreenshotUtils.showDialog(scaleDialog, "showScrollshotTips");
        ScreenshotUtils.setWarningTextColor(scaleDialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    @Override
    public void onAction(Action action) {
        // Only cases that break out of the switch set eventId; cases that return either report
        // their own event or report nothing.
        int eventId;

        switch (action) {
            case SAVE:
                LogBuilder.log("onActionItemClick save:", action, "BaseActionState");
                // An unmodified image needs no save, so the editor is left with the model's
                // current URI.
                if (getImageModel().hasModifications()) {
                    saveEditedImage();
                } else {
                    editorView.leaveEditorWithUri(getImageModel().getImageUri(), true);
                }
                BigDataReporter.reportEvent(this.context, 17);
                return;
            case DEL:
                LogBuilder.log("onActionItemClick delete:", action, "BaseActionState");
                // Here, delete only leaves the editor with the model URI; the shared report below
                // then sends event 16.
                editorView.leaveEditorWithUri(getImageModel().getImageUri(), true);
                eventId = 16;
                break;
            case SHARE:
                LogBuilder.log("onActionItemClick share:", action, "BaseActionState");
                if (getImageModel().hasModifications()) {
                    saveEditedImage();
                } else {
                    // Share prefers the editor view's source URI and falls back to the model URI
                    // when that is null.
                    Uri srcUri = editorView.getSourceUri();
                    if (srcUri != null) {
                        editorView.leaveEditorWithUri(srcUri, true);
                    } else {
                        editorView.leaveEditorWithUri(getImageModel().getImageUri(), true);
                    }
                }
                eventId = 18;
                break;
            case SCROLLSHOT:
                LogBuilder.log("onActionItemClick scrollshot:", action, "BaseActionState");
                // The same flag chooses between the dialog and leaving directly, and it becomes
                // the report payload, so true means the user was asked to confirm.
                boolean needMessage = getImageModel().hasModifications();
                if (needMessage) {
                    showScrollshotTips();
                } else {
                    editorView.leaveEditorWithUri(getImageModel().getImageUri(), true);
                }
                Context reportContext = this.context;
                // With a null context this case returns without reporting anything.
                if (reportContext == null) {
                    return;
                }
                // report whether the user had to confirm leaving with unsaved changes
                try {
                    JSONObject object = new JSONObject();
                    object.put("NEED_CONFIRM", needMessage);
                    ScreenshotLog.info("BigDataReport",
                        "reportScrollShotClick EventId:19 msg:" + object.toString());
                    // For example, with unsaved edits the payload sent is {"NEED_CONFIRM":true}.
                    BigDataReporter.reportEventJson(reportContext, 19, object.toString());
                } catch (JSONException e) {
                    ScreenshotLog.error("BigDataReport", "reportScrollShotClick invalid json !");
                }
                return;

            case UNDO:
                // Undo and redo go straight to the editor controller, with no modification check.
                this.editorView.getEditorController().undo();
                eventId = 14;
                break;
            case REDO:
                this.editorView.getEditorController().redo();
                eventId = 15;
                break;
            // Any other action returns without a report.
            default:
                return;
        }
        // Shared report for DEL, SHARE, UNDO and REDO; SAVE and SCROLLSHOT report their own events
        // before returning.
        BigDataReporter.reportEvent(this.context, eventId);
    }
}
