/*
 * Serves as the base for the screenshot editor view. It is a ViewGroup that owns an ActionManager
 * and a GestureHandler and forwards layout, drawing, touch, configuration and action events to the
 * current EditorState. changeState stops the old state before starting the new one, and
 * enterPreviewState switches back to previewState. enterEditor marks the view active, and
 * leaveEditorWithUri tears it down inside an EditorSession begin/end pair, which needs
 * previewState to be set. Bitmaps, the display rect and the value store come from the host, cast
 * to PhotoEditorActivity. A static lock guards the saving dialog and its flag.
 */
package com.huawei.screenshot.editor.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.screenshot.PhotoEditorActivity;
import com.huawei.screenshot.actionbar.Action;
import com.huawei.screenshot.editor.imageshow.MasterImage;
import com.huawei.screenshot.editor.state.BasePreviewState;
import com.huawei.screenshot.editor.state.EditorState;
import com.huawei.screenshot.editor.state.PreviewState;
import com.huawei.screenshot.editor.tools.EditorUtils.CropMode;
import com.huawei.screenshot.editor.controller.EditorUiController;
import com.huawei.screenshot.engine.edit.ActionManager;
import com.huawei.screenshot.engine.edit.EditorSession;
import com.huawei.screenshot.engine.edit.EditorView;
import com.huawei.screenshot.common.helper.ScreenshotUtils;
import com.huawei.screenshot.render.Invalidatable;
import com.huawei.screenshot.gesture.GestureHandler;
import com.huawei.screenshot.store.ObjectStore;
import com.huawei.screenshot.utils.NavigationBarUtils;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.Objects;

public abstract class BaseEditorView extends ViewGroup implements EditorView, Invalidatable {
    public static final int defaultFlag = 0;
    /**
     * Static, so the saving dialog show and hide calls of every instance share one lock.
     */
    private static final Object lock;
    /**
     * Read once when the class loads, defaulting to false. It gates isPhoneCaseShown.
     */
    private static final boolean supportPhoneCase;
    protected final ScreenshotSource host;
    protected final Activity activity;
    protected final ActionManager editorController;
    protected ViewGroup parentView;
    protected EditorState editorState;
    protected BasePreviewState previewState;
    protected int orientation;
    protected int editorFlag;
    protected boolean canDraw;
    private boolean inEditor;
    private Paint paint;
    private String startFrom;
    private final GestureHandler gestureHandler;
    /**
     * Fallback sizes, used by the size getters whenever the measured size is 0 or less, as before
     * the first measure. They stay 0 until setFallbackSize is called.
     */
    private int fallbackWidth;
    private int fallbackHeight;
    private boolean savingInProgress;
    private AlertDialog savingDialog;

    /**
     * The view starts INVISIBLE and takes its orientation from the activity's current
     * configuration.
     */
    public BaseEditorView(ScreenshotSource host, Activity activity) {
        super(activity);
        this.editorFlag = 0;
        this.orientation = Configuration.ORIENTATION_PORTRAIT;
        this.canDraw = false;
        this.inEditor = false;
        this.paint = new Paint();
        Rect rect = new Rect();
        this.startFrom = "UNKOWN";
        this.host = host;
        this.activity = activity;
        // The controller is built with this view and then attached to it, so it can reach the view
        // for redraws and state.
        this.editorController = new ActionManager(activity, this);
        this.editorController.attachView(this);
        // Touch events reach GestureHandler only through onTouchEvent, which forwards them to an
        // EditorGestureListener bound to this view.
        this.gestureHandler = new GestureHandler(activity, new EditorGestureListener(this, null));
        this.orientation = activity.getResources().getConfiguration().orientation;
        this.setVisibility(View.INVISIBLE);
        ScreenshotUtils.setFullScreen(activity);
    }

    public boolean isShowBackground() {
        // True only when startFrom equals this exact string. With the default "UNKOWN" value it is
        // false.
        boolean ret = "com.huawei.HwMultiScreenShot".equals(this.startFrom);
        ScreenshotLog.info("BaseEditorView", "BaseEditorView isShowBackground:" + ret + " mStartFrom:" + this.startFrom);
        return ret;
    }

    public boolean isPhoneCaseShown() {
        if (this.getImageShow() == null) {
            return false;
        } else {
            // All three conditions must hold: the system property is on, the image has a
            // phone-case bitmap, and the host reports a navigation bar height of 0. A host that is
            // not a PhotoEditorActivity throws ClassCastException here.
            return supportPhoneCase && this.getImageShow().getPhoneCaseBitmap() != null && ((PhotoEditorActivity)this.host).getNavBarHeight() == 0;
        }
    }

    public void leaveEditor() {
        ScreenshotLog.debug("BaseEditorView", "leaveEditor");
        this.leaveEditorWithUri(null, true);
    }

    /**
     * Calling this outside the editor only logs an error. inEditor is cleared only after the
     * try/finally completes, so if a teardown step throws, the view stays marked as in the editor.
     */
    public void leaveEditorWithUri(Uri uri, boolean showAnimation) {
        if (!this.inEditor) {
            ScreenshotLog.error("BaseEditorView", "current not in editor, no need to leave editor!");
        } else {
            Objects.requireNonNull(this.host);
            ScreenshotLog.debug("BaseEditorView", "leaveEditor uri = " + ScreenshotLog.describeUri(uri));
            // Every teardown step runs between begin and end, and the finally block ensures end
            // runs even when a step throws.
            EditorSession.begin();

            try {
                // The current state is stopped and cleared before the preview state is released,
                // so no stopped state stays referenced.
                if (this.editorState != null) {
                    this.editorState.onStop();
                    this.editorState = null;
                }

                this.previewState.onRelease();
                Objects.requireNonNull((PhotoEditorActivity)this.host);
                ScreenshotLog.info("PhotoEditorActivity", "onLeaveEditorMode.");
                ((PhotoEditorActivity)this.host).finish();
                this.hideSavingProgress();
                Rect rect = (Rect)this.getValueStore().get("key-quit-rect-for-editor");
                this.getImageShow().release();
                this.editorController.release(true);
                this.setVisibility(View.INVISIBLE);
                ObjectStore editorStore = this.getValueStore();
                // The shared store is cleared after the image and controller are released, which
                // removes every value the editor put there.
                if (editorStore != null) {
                    editorStore.clear();
                }

                this.editorFlag = 0;
                // shouldClearFlag lets subclasses skip this step. In portrait the fullscreen
                // window flag is removed; otherwise fullscreen is applied again.
                if (this.parentView != null && this.shouldClearFlag()) {
                    if (this.activity != null) {
                        if (NavigationBarUtils.isPortrait()) {
                            Window window = this.activity.getWindow();
                            WindowManager.LayoutParams attrs = window.getAttributes();
                            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                            window.setAttributes(attrs);
                        } else {
                            ScreenshotUtils.setFullScreen(this.activity);
                        }
                    }
                }
            } finally {
                EditorSession.end();
            }

            this.inEditor = false;
        }
    }

    protected boolean shouldClearFlag() {
        return true;
    }

    /**
     * The saving flag is set under the lock even when show is false. An existing dialog is reused
     * rather than rebuilt.
     */
    public void showSavingProgress(boolean show) {
        synchronized(lock) {
            this.savingInProgress = true;
            if (show) {
                if (this.savingDialog == null) {
                    this.savingDialog = new AlertDialog.Builder(this.getContext(), R.style.Theme_Emui_Dialog_Save).setView(R.layout.dialog_save_waiting).create();
                }

                ScreenshotUtils.showDialog(this.savingDialog, "showSavingProgress");
            }
        }
    }

    /**
     * newState must not be null, because onStart is called on it. The old state's onStop runs
     * before the new state's onStart, and requestLayout then makes onLayout reach the new state.
     */
    public void changeState(EditorState newState) {
        ScreenshotLog.debug("BaseEditorView", "change state from old " + this.editorState + " to new " + newState);
        if (this.editorState != null) {
            this.editorState.onStop();
        }

        this.editorState = newState;
        newState.onStart();
        this.requestLayout();
    }

    public void enterPreviewState() {
        this.changeState(this.previewState);
    }

    /**
     * Actions are dropped while there is no state or the current state is a PreviewState.
     */
    public void dispatchAction(Action action) {
        if (this.editorState != null && !(this.editorState instanceof PreviewState)) {
            this.editorState.onAction(action);
        }
    }

    /**
     * Goes through the state's dispatchAction with OK rather than onAction, and has no
     * preview-state check, unlike dispatchAction above.
     */
    public void confirm() {
        if (this.editorState != null) {
            this.editorState.dispatchAction(Action.OK);
        }
    }

    public void cancelPendingWork() {
        this.editorController.cancel();
    }

    public void setPreviewFlags(boolean previewRect, boolean drawPhone, boolean drawBack) {
        this.previewState.updateDisplayFlags(previewRect, drawPhone);
    }

    /**
     * Asks the current state for onPreDraw, destroys the controller, and then dismisses any saving
     * dialog.
     */
    public void destroyEditor() {
        if (this.editorState != null) {
            this.editorState.onPreDraw();
        }

        this.editorController.destroy();
        ScreenshotLog.debug("BaseEditorView", " hide progress in destroy.");
        this.hideSavingProgress();
    }

    public void setCanDraw(boolean canDraw) {
        ScreenshotLog.errorFormat("BaseEditorView", "setCanDraw is ", new Object[]{canDraw});
        this.canDraw = canDraw;
    }

    public void enterEditor() {
        ScreenshotLog.info("BaseEditorView", "enterEditor BaseEditorView.");
        this.inEditor = true;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void setFallbackSize(int width, int height) {
        this.fallbackWidth = width;
        this.fallbackHeight = height;
    }

    /**
     * Also invalidates each child, so a redraw of this view reaches every child view.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        int childCount = this.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            if (child != null) {
                child.invalidate();
            }
        }

    }

    public ValueAnimator getAnimator() {
        return ((PhotoEditorActivity)this.host).getEnterAnimator();
    }

    public EditorState getEditorState() {
        return this.editorState;
    }

    /**
     * A null or empty value keeps the previous source.
     */
    public void setStartFrom(String startFrom) {
        if (!TextUtils.isEmpty(startFrom)) {
            this.startFrom = startFrom;
            ScreenshotLog.info("BaseEditorView", "BaseEditorView setEditorStartFrom:" + this.startFrom);
        }
    }

    public ActionManager getEditorController() {
        return this.editorController;
    }

    public String getStartFrom() {
        return this.startFrom;
    }

    public void setEditorFlag(int flag) {
        this.editorFlag = flag;
    }

    public boolean isActivityFlagSet() {
        return ((PhotoEditorActivity)this.host).isLiteModeEnabled();
    }

    public Uri getSourceUri() {
        return this.host != null ? ((PhotoEditorActivity)this.host).getGestureImageUri() : null;
    }

    public void setCropMode(CropMode cropMode) {
        if (this.host != null) {
            ((PhotoEditorActivity)this.host).applyFullScreenFlag(cropMode);
        }

    }

    /**
     * The view adds itself to the container. The preview state is attached only if one already
     * exists.
     */
    public void setContainer(RelativeLayout container) {
        this.parentView = container;
        container.addView(this);
        BasePreviewState preview = this.previewState;
        if (preview != null) {
            preview.attachToContainer(container);
        }
    }

    public boolean loadImage(Uri uri, Bitmap bitmap) {
        return this.editorController.loadImage(uri, bitmap);
    }

    /**
     * This class positions no children itself; any layout is left to the current state's onLayout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        EditorState state = this.editorState;
        ScreenshotLog.info("BaseEditorView", " isChangeSize:" + changed + " left:" + l + " top:" + t + " right:" + r + " bottom:" + b + " mCurrentState:" + this.editorState);
        if (state != null) {
            state.onLayout(changed, l, t, r, b);
        }

    }

    /**
     * Stops the parent from intercepting the gesture. While the current state is disabled, events
     * are consumed without reaching the gesture handler. The method returns true in every case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.getParent().requestDisallowInterceptTouchEvent(true);
        if (this.editorState != null && !this.editorState.isEnabled()) {
            return true;
        }

        this.gestureHandler.dispatchTouchEvent(event);
        return true;
    }

    /**
     * changed is computed before the orientation field is overwritten. Without a state, only the
     * orientation is updated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean changed = this.orientation != newConfig.orientation;
        ScreenshotLog.info("BaseEditorView", "onConfigurationChanged. mOrientation:" + this.orientation + "config.orientation:" + newConfig.orientation);
        this.orientation = newConfig.orientation;
        if (this.editorState != null) {
            ScreenshotUtils.setFullScreen(this.activity);
            this.editorState.onConfigurationChanged(newConfig);
            this.editorState.onNavigationBarChanged();
            EditorUiController.setOrientationChanged(changed);
        }

    }

    public MasterImage getImageShow() {
        return this.editorController.getMasterImage();
    }

    public Rect getWindowRect() {
        return ((PhotoEditorActivity)this.host).getDisplayRect();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        } else if (this.editorState != null) {
            this.editorState.onDraw(canvas);
        }
    }

    public Bitmap getSourceBitmap() {
        return ((PhotoEditorActivity)this.host).getScreenBitmap();
    }

    public ObjectStore getValueStore() {
        return ((PhotoEditorActivity)this.host).getEditorState();
    }

    /**
     * For example, a measured height of 0 with a fallback of 1080 gives 1080. With no fallback
     * set, the result stays 0.
     */
    public int getHeightOrFallback() {
        int height = this.getMeasuredHeight();
        if (height <= 0) {
            height = this.fallbackHeight;
        }

        return height;
    }

    public int getWidthOrFallback() {
        int width = this.getMeasuredWidth();
        if (width <= 0) {
            width = this.fallbackWidth;
        }

        return width;
    }

    /**
     * Clears the flag and drops the dialog under the lock, so the next showSavingProgress builds a
     * new dialog.
     */
    public void hideSavingProgress() {
        synchronized(lock) {
            ScreenshotLog.debug("BaseEditorView", "hideSavingProgress mSavingProgressDialog = " + this.savingDialog);
            this.savingInProgress = false;
            if (this.savingDialog != null) {
                ScreenshotUtils.dismissDialog(this.savingDialog, "hideSavingProgress");
                this.savingDialog = null;
            }

        }
    }

    /**
     * Returns 0 when host is null. The other host-based getters cast without a null check.
     */
    public int getMarginSize() {
        return this.host == null ? 0 : ((PhotoEditorActivity)this.host).getResources().getDimensionPixelSize(R.dimen.margin_16dp);
    }

    public int getActionBarHeight() {
        return ((PhotoEditorActivity)this.host).getResources().getDimensionPixelSize(R.dimen.action_bar_height);
    }

    /**
     * Compares references, so this is true only while the current state is the same object as
     * previewState.
     */
    public boolean isInPreviewState() {
        return this.editorState == this.previewState;
    }

    public boolean isSavingInProgress() {
        return this.savingInProgress;
    }

    public boolean isViewVisible() {
        return this.getVisibility() == View.VISIBLE;
    }

    public boolean isPortrait() {
        return this.orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    static {
        lock = new Object();
        supportPhoneCase = SystemPropertiesEx.getBoolean("hw_mc.screenshot.support_phone_case", false);
    }

    /**
     * The view's context under the vendor's emphasize theme (33947853) when the activity theme
     * does not give the medium font family attribute (33620207).
     */
    public Context getThemedContext() {
        return ScreenshotUtils.getThemedContext(getContext(), 33620207, 33947853);
    }
}
