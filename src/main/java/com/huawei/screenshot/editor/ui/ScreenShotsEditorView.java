/*
 * Editor view for screenshots that switches to a preview state on entry and, on leaving, acts on
 * editorFlag: plain exit, share, delete confirmation or scroll capture. The preview state is
 * created lazily by initPreviewState or enterEditor and reused afterwards. onConfigurationChanged
 * relies on one of those two having already run. Drawing of children is skipped entirely while
 * canDraw is false.
 */
package com.huawei.screenshot.editor.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.PhotoEditorActivity;
import com.huawei.screenshot.editor.state.PreviewState;
import com.huawei.screenshot.store.ObjectStore;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.Objects;

public class ScreenShotsEditorView extends BaseEditorView {
    public ScreenShotsEditorView(ScreenshotSource screenshot, Activity activity) {
        super(screenshot, activity);
    }

    @Override
    protected boolean shouldClearFlag() {
        return false;
    }

    /**
     * Creates the preview state only on the first call, but calls initCategories on every call,
     * each time on the same state object.
     */
    public void initPreviewState() {
        if (previewState == null) {
            ScreenshotLog.info("ScreenShotsEditorView", "onServiceConnected ScreenShotsPreviewState.");
            previewState = new PreviewState(activity, parentView, this);
        }
        previewState.initCategories();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Logs canDraw on every draw pass, then returns before any child is drawn when it is
        // false.
        ScreenshotLog.errorFormat("ScreenShotsEditorView", "dispatchDraw canDraw ", canDraw);
        if (!canDraw) {
            return;
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void enterEditor() {
        ScreenshotLog.info("ScreenShotsEditorView", "enterEditor ScreenShotsPreviewState.");
        // The view is made visible and a layout is requested before the base class entry and
        // before the state change below.
        setVisibility(View.VISIBLE);
        requestLayout();
        super.enterEditor();
        if (previewState == null) {
            ScreenshotLog.info("ScreenShotsEditorView", "enterEditor ScreenShotsPreviewState.");
            previewState = new PreviewState(activity, parentView, this);
        }
        ScreenshotLog.info("ScreenShotsEditorView", "enterEditor ScreenShotsPreviewState call changeState.");
        changeState(previewState);
    }

    @Override
    public void leaveEditorWithUri(Uri uri, boolean showAnimation) {
        // The saving progress is hidden first, for every flag value, including values the switch
        // does not handle.
        hideSavingProgress();
        ScreenshotLog.info("ScreenShotsEditorView", "leaveEditor mExitMode:" + editorFlag);
        switch (editorFlag) {
            // Flag 0 is a plain exit: the base class leaves with the uri, then the value store, if
            // one exists, is cleared.
            case 0:
                super.leaveEditorWithUri(uri, showAnimation);
                ObjectStore valueStore = getValueStore();
                if (valueStore != null) {
                    valueStore.clear();
                }
                break;
            case 1:
                // Share
                if (uri == null) {
                    // With no uri passed in, the uri of the image currently shown is shared; if
                    // that is also null, no chooser is started and nothing is logged.
                    uri = getImageShow().getImageUri();
                }
                PhotoEditorActivity photoEditorActivity = ((PhotoEditorActivity) activity);
                Objects.requireNonNull(photoEditorActivity);
                if (uri != null) {
                    ScreenshotLog.info("PhotoEditorActivity", "shareAction");
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    Intent chooser = Intent.createChooser(intent, photoEditorActivity.getString(R.string.multi_screenshot_share));
                        // Starts as the SecurityException text; only ActivityNotFoundException
                        // replaces it, and either failure is logged once below.
                        String errorMessage = "shareAction SecurityException.";
                    try {
                        photoEditorActivity.startActivity(chooser);
                        // A successful start leaves the switch here, which skips the error log.
                        break;
                    } catch (SecurityException e) {
                    } catch (ActivityNotFoundException e2) {
                        errorMessage = "shareAction ActivityNotFoundException.";
                    }
                    ScreenshotLog.error("PhotoEditorActivity", errorMessage);
                }
                break;
            // Flag 3 starts a scroll capture from the given uri or, failing that, the uri of the
            // current image.
            case 3:
                if (uri == null) {
                    uri = getImageShow().getImageUri();
                }
                ((PhotoEditorActivity) activity).startScrollshot(uri);
                break;
            // Flag 2 only asks for a delete confirmation; any other flag value does nothing beyond
            // hiding the progress.
            case 2:
                ((PhotoEditorActivity) activity).showDeleteConfirm();
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // previewState must already exist here; it is given the new configuration before it is
        // told about the navigation bar change.
        previewState.onConfigurationChanged(newConfig);
        previewState.onNavigationBarChanged();
    }
}
