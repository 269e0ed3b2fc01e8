/*
 * Base of the editor's states. Each holds the context, container and editor view, and its
 * constructor builds a renderer and a UI controller through overridable factories. onStart marks
 * the state active, begins a session on the action manager, attaches the UI, prepares rendering,
 * binds the toolbar and ends with onResume; onStop resets tools and the render matrix. Dispatching
 * an action always returns the editor to its preview state afterwards. Gesture callbacks do
 * nothing by default and return false.
 */
package com.huawei.screenshot.editor.state;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.screenshot.actionbar.Action;
import com.huawei.screenshot.editor.controller.ActionListener;
import com.huawei.screenshot.editor.controller.EditorUiController;
import com.huawei.screenshot.engine.edit.ActionManager;
import com.huawei.screenshot.render.BaseRender;
import com.huawei.screenshot.editor.imageshow.MasterImage;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.gesture.GestureCallback;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.Objects;

public abstract class EditorState  implements GestureCallback, ActionListener{
    protected ToolbarState actionBar;
    protected Context context;
    protected boolean active;
    protected BaseEditorView editorView;
    protected ViewGroup container;
    private BaseRender renderer;
    private EditorUiController uiController;

    public EditorState(Context context, ViewGroup container, BaseEditorView editorView) {
        this.context = context;
        this.container = container;
        this.editorView = editorView;
        // Both factories run here, before subclass fields are initialized, so overrides must not
        // rely on those fields. createUiController must return non-null, or the log line below
        // throws.
        this.renderer = createRenderer();
        // Times only the UI controller creation, for the debug log.
        long curTime = System.currentTimeMillis();
        this.uiController = createUiController();
        ScreenshotLog.debug("EditorState",  " createUI " + this.uiController.getClass() +" cost time is " + (System.currentTimeMillis() - curTime));
    }
    public void onRelease(){}

    public void releaseUi() {
        if (this.uiController!=null){
            this.uiController.updateShapeTools();
        }
    }

    public void onWindowFocus(boolean hasFocus){}

    public void onPause(){}

    /**
     * The state is shown: a state with views of its own adds them here. Runs at the end of onStart.
     */
    public void onResume() {
    }

    public void onConfigurationChanged( Configuration config) {
        // The config argument is unused; the controller refreshes itself, then the container
        // layout params are recomputed.
        uiController.onConfigurationChanged();
        uiController.updateContainerLayoutParams();
    }

    public void onNavigationBarChanged() {
        ScreenshotLog.info("EditorState","onNavigationBarChanged enter");
        uiController.setWindowInsetsListener();
        uiController.updateContainerLayoutParams();
    }

    protected void refreshUi() {
        uiController.updateContainerLayoutParams();
    }

    /**
     * A subclass that overrides this without calling super also skips the action-manager begin,
     * prepareRender and onResume.
     */
    public void onStart() {
        this.active = true;
        getActionManager().begin();
        uiController.attachEditorView();
        Objects.requireNonNull(this.renderer);
        prepareRender();
        attachActionBar();
        onResume();
    }

    protected void onLayoutUpdate() {
        ScreenshotLog.info("EditorState","updateLayoutChange enter");
        this.uiController.setWindowInsetsListener();
        this.uiController.updateContainerLayoutParams();
    }

    public abstract void onLayout(boolean changed,int left, int top , int right, int bottom);

    public void onLayoutBounds(Rect prevRect, Rect rect) {
    }

    public void onStop() {
        this.uiController.initTools();
        this.renderer.resetMatrix();
        this.active = false;
    }

    @Override
    public void onAction(Action action) {
        try {
            renderer.saveQuitRect();
            if (action == Action.NO){
                getActionManager().cancel();
                return;
            }
            dispatchAction(action);
        } finally {
            editorView.enterPreviewState();
        }
    }
    /**
     * The base dispatch does nothing beyond the null check; subclasses override it.
     */
    public void dispatchAction(Action action) {
        // Throws on a null action.
        action.ordinal();
    }

    public boolean isEnabled() {
        return true;
    }
    public boolean isActive() {
        return this.active;
    }

    protected MasterImage getImageModel() {
        return this.editorView.getImageShow();
    }

    public ActionManager getActionManager() {
        // The editor controller serves as the action manager.
        return this.editorView.getEditorController();
    }

    public Bitmap getOriginalBitmap() {
        return getImageModel().getOriginalLargeImage();
    }

    public Bitmap getThumbnailBitmap() {
        return getImageModel().getPhoneCaseBitmap();
    }

    public Bitmap getBitmap() {
        return getImageModel().getFilteredImage();
    }
    protected abstract EditorUiController createUiController();

    protected void finishRender() {
        this.renderer.saveQuitRect();
    }

    protected void prepareRender() {
        // Starts the renderer's quit animation by default; BasePaintState replaces this.
        this.renderer.startQuitAnimation();
    }

    public void onPreDraw() {
    }

    public void onDraw(Canvas canvas) {
        this.renderer.draw(canvas);
    }

    public void attachActionBar() {
        // Binds the current actionBar to the UI controller; call it again after the toolbar's
        // flags change.
        this.uiController.bindEditorState(this.actionBar);
    }

    public Rect getBounds() {
        return this.uiController.getRenderRect();
    }

    public RectF getDisplayRect() {
        // Null when the editor view has no image model.
        return getImageModel() != null ? getImageModel().getCropRectScale() : null;
    }

    public void attachToContainer(RelativeLayout container) {
        this.container = container;
        this.uiController.setContainerView(container);
    }

    public boolean isHwScreenshotApp() {
        // True only when the start-from value equals one fixed package name; null or empty gives
        // false.
        String startFrom = this.editorView.getStartFrom();
        if (TextUtils.isEmpty(startFrom)) {
            return false;
        }
        return "com.huawei.HwMultiScreenShot".equals(startFrom);
    }

    protected BaseRender createRenderer() {
        // BasePreviewState overrides this to build a DefaultRender.
        return new BaseRender(this.editorView, this);
    }

    public int getSubMenuHeight() {
        return this.uiController.getSubMenuHeight();
    }

    public int getSubMenuWidth() {
        return this.uiController.getSubMenuWidth();
    }

    public int getMenuHeight() {
        return this.uiController.getMenuHeight();
    }

    public int getMenuBarWidth() {
        return this.uiController.getMenuBarWidth();
    }


    /**
     * Gesture defaults ignore their input and return false; states that react to touch override
     * them.
     */
    @Override
    public boolean onShowPress(float x, float y) {
        return false;
    }

    @Override
    public boolean onDown(float x, float y) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(float x, float y) {
        return false;
    }

    @Override
    public boolean onFling(float x, float y, float lastX, float lastY) {
        return false;
    }

    @Override
    public boolean onScroll(float x, float y) {
        return false;
    }

    @Override
    public boolean onScale(float from, float to, float distance) {
        return false;
    }

    @Override
    public boolean onScaleBegin(float x, float y) {
        return false;
    }

    @Override
    public void onScaleEnd() {

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void onTouchStart(float x, float y) {

    }

    @Override
    public void onTouchEnd() {

    }
}
