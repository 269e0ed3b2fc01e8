/*
 * Base editor controller for mosaic tools. It inflates a tool menu bar and the mosaic controls
 * layout into the shared container and binds the MosaicView found there to itself. It forwards
 * touch, crop, scroll, filter and undo calls to the mosaic state, which most methods cast to
 * BaseMosaicState. updateTransform records the base-to-clip mapping and posts a layout that pads
 * the mosaic view around the image rectangle, leaving room for the menu and any open sub-menu.
 * Views stay null until attachEditorView runs, and initTools tears them down again.
 */
package com.huawei.screenshot.editor.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.render.Invalidatable;
import com.huawei.screenshot.editor.filters.BlurFilter;
import com.huawei.screenshot.editor.filters.FilterParams;
import com.huawei.screenshot.editor.state.BaseMosaicState;
import com.huawei.screenshot.editor.ui.BaseEditorView;
import com.huawei.screenshot.editor.ui.BasePaintBar;
import com.huawei.screenshot.editor.ui.IndexProvider;
import com.huawei.screenshot.editor.ui.MagnifierControl;
import com.huawei.screenshot.editor.ui.Marker;
import com.huawei.screenshot.editor.ui.MosaicView;
import com.huawei.screenshot.editor.ui.PaintChangeListener;
import com.huawei.screenshot.editor.ui.PaintSubMenu;
import com.huawei.screenshot.editor.ui.SubMenuListener;
import com.huawei.screenshot.editor.ui.Toggleable;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.NavigationBarUtils;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.Objects;

/**
 * The controller serves as its own paint-change listener, toggle, index provider, sub-menu
 * listener and marker, which is why attachEditorView can pass this to the paint bar, the sub-menu
 * and the MosaicView.
 */
@SuppressLint({"AvoidMax/Min"})
public abstract class MosaicUiController extends EditorUiController implements PaintChangeListener, Toggleable, IndexProvider, SubMenuListener, Marker {
    // Set only when the inflated menu view is a BasePaintBar; cleared again by initTools.
    private BasePaintBar paintBar;
    // Base-to-clip transform (scale, then clip offset) from the last updateTransform with both
    // rects; read by mapPointsToBase.
    private Matrix baseMatrix;
    protected MosaicView mosaicView;
    // Rectangle last given to layoutMosaicView; reused when the sub-menu shows or hides so the
    // view can be laid out again without a new transform.
    protected Rect bounds = new Rect();
    // Clip rectangle from the last updateTransform, handed to the mosaic view as its visible area.
    protected Rect visibleRect = new Rect();
    // Set to the same transform as baseMatrix; read by mapPointsToDisplay and getInverseMatrix.
    protected Matrix displayMatrix = new Matrix();
    // fullState and state both reference the state passed to the constructor.
    protected FullMosaicState fullState;
    protected MosaicState state;
    private ViewGroup subMenuView;
    // True between onSubMenuShow and onSubMenuHide; while true, layoutMosaicView adds the sub-menu
    // height to the bottom reserve.
    private boolean isSubMenuShowing;
    // Set by the sub-menu; the next crop or scroll-bar touch is then swallowed and the flag
    // cleared.
    private boolean isTouchingSubMenu;
    // Smallest bottom reserve layoutMosaicView allows; read once here from getMenuHeight, so later
    // menu height changes do not affect it.
    private int minMargin;

    public MosaicUiController(Context context, ViewGroup group, FullMosaicState state, Invalidatable invalidatable) {
        super(context, group, state, invalidatable);
        this.state = state;
        baseMatrix = new Matrix();
        fullState = state;
        minMargin = getMenuHeight();
    }

    public void setEditingEnabled(boolean enabled) {
        if (state != null) {
            ((BaseMosaicState)state).setShowHint(enabled);
        }
    }

    public void setCropEnabled(boolean enabled) {
        if (state != null) {
            ((BaseMosaicState)state).setFilterOverlayEnabled(enabled);
        }
    }

    // Requires a non-null state; unlike the setters around it, there is no null guard here.
    public void setScrollEnabled(boolean enabled) {
        ((BaseMosaicState)state).setUseCustomRect(enabled);
    }

    public void setSelectionFlags(boolean fixedAspect, boolean ratioLocked) {
        if (state != null) {
            ((BaseMosaicState)state).setControllerFlags(fixedAspect, ratioLocked);
        }
    }

    public void setTouchEnabled(boolean enabled) {
        ((BaseMosaicState)state).setTouchEnabled(enabled);
    }

    // Ignored unless index, filter, matrix and control are all non-null; point itself is passed
    // through unchecked.
    public void dispatchTouchPoint(Point point, IndexProvider index, BlurFilter filter, Matrix matrix, MagnifierControl control) {
        if (index == null || filter == null || matrix == null || control == null) {
            return;
        }
        if (state != null) {
            ((BaseMosaicState)state).updateImageShow(point, index, filter, matrix, control);
        }
    }

    public void resetState() {
        if (state != null) {
            ((BaseMosaicState)state).refreshImageShow();
        }
    }

    // Builds the tool's views lazily: each view is inflated only if it is missing and added only
    // if it has no parent, so calling again reuses what already exists. Subclass ids decide which
    // menu and MosaicView are used.
    @Override
    public void attachEditorView() {
        Context editorContext = context;
        if (editorContext == null) {
            return;
        }
        LayoutInflater inflater = editorContext.getSystemService(LayoutInflater.class);
        if (inflater == null) {
            return;
        }
        // A menu is inflated only for a positive layout id. Passing false for attachToRoot uses
        // the container only to produce layout params.
        if (subMenuView == null && getLayoutResId() > 0) {
            View subMenuViewTemp = inflater.inflate(getLayoutResId(), containerView, false);
            if (subMenuViewTemp instanceof ViewGroup) {
                subMenuView = (ViewGroup)subMenuViewTemp;
                if (subMenuView instanceof BasePaintBar) {
                    paintBar = (BasePaintBar)subMenuView;
                    // The paint menu and sub-menu listener are wired only on first inflation, not
                    // on later reattachment.
                    paintBar.bindPaintMenu(this);
                    View paintSubMenu = paintBar.findViewById(R.id.paint_sub_menu_root);
                    if (paintSubMenu instanceof PaintSubMenu) {
                        ScreenshotLog.info("BasePaintUiController", "initialize set sub menu on touch listener.");
                        ((PaintSubMenu)paintSubMenu).setListener(this);
                    }
                }
            }
        }
        // The menu goes into the container's sub-menu slot; if that slot is missing or not a
        // ViewGroup, the menu stays detached.
        if (subMenuView != null && subMenuView.getParent() == null) {
            View container = containerView.findViewById(R.id.screen_shots_sub_menu_root);
            if (container instanceof ViewGroup) {
                ((ViewGroup)container).addView(subMenuView);
            }
        }
        if (rootView == null) {
            View rootViewTemp = inflater.inflate(R.layout.screenshots_editor_mosaic_controls, containerView, false);
            if (rootViewTemp instanceof ViewGroup) {
                rootView = (ViewGroup)rootViewTemp;
            }
        }
        if (rootView != null) {
            if (rootView.getParent() == null) {
                // Inserting at childCount - 1 keeps the container's last child drawn above the
                // controls. For example, with 3 children the index is 2; with an empty container
                // it clamps to 0.
                containerView.addView(rootView, Math.max(containerView.getChildCount() - 1, 0));
            }
            View v = rootView.findViewById(getViewId());
            // The MosaicView is looked up by the subclass's getViewId, and this controller becomes
            // its view, delegate and callback.
            if (v instanceof MosaicView) {
                mosaicView = (MosaicView)v;
                mosaicView.setView(this);
                mosaicView.setDelegate(this);
                mosaicView.setCallback(this);
            }
        }
        // The base attach runs after the mosaic views exist, and the paint menu is then resumed.
        super.attachEditorView();
        setBottomBarVisible(true);
    }

    public void resetSelection() {
        if (state != null) {
            ((BaseMosaicState)state).resetCropToDefault();
        }
    }

    public void hideBar() {
        if (paintBar != null) {
            paintBar.hideSelectMenu();
        }
    }

    protected abstract int getLayoutResId();

    protected abstract int getViewId();

    // Maps a point through displayMatrix. Example: a 1000x2000 base shown in clip
    // (100,50)-(600,1050) scales by 0.5, so (200,400) becomes (100,200) and then (200,250).
    public float[] mapPointsToDisplay(float x, float y) {
        float[] ret = new float[]{x, y};
        displayMatrix.mapPoints(ret);
        return ret;
    }

    public Matrix getInverseMatrix() {
        Matrix inversed = new Matrix();
        // If displayMatrix cannot be inverted, invert leaves the new identity matrix as it is, so
        // the identity is returned.
        displayMatrix.invert(inversed);
        return inversed;
    }

    // Throws NullPointerException when state is null; otherwise returns 0 for any point.
    public int getOffset(final int x, final int y) {
        Objects.requireNonNull(this.state);
        return 0;
    }

    public Bitmap renderWithFilter(FilterParams param) {
        return ((BaseMosaicState)state).applyFilterToBitmap(param);
    }

    public Matrix getStateMatrix() {
        return ((BaseMosaicState)state).getImageMatrix();
    }

    public Bitmap getMosaicBitmap() {
        return ((BaseMosaicState)state).getCurrentBitmap();
    }

    public float getScale() {
        return ((BaseMosaicState)state).computeFitScale();
    }

    @Override
    public abstract int getIndex();

    public boolean hasValidCropRect() {
        return ((BaseMosaicState)state).hasValidCropRect();
    }

    @Override
    public boolean isToggled() {
        return state.isToggled();
    }

    public Matrix getCropMatrix() {
        return ((BaseMosaicState)state).getDisplayMatrix();
    }

    public Rect getCropRect() {
        return ((BaseMosaicState)state).getDrawRect();
    }

    // A touch that began on the sub-menu is consumed here: the flag is cleared and false is
    // returned, so only that one event is skipped.
    public boolean onCropTouch(MotionEvent event) {
        boolean res = false;
        if (isTouchingSubMenu) {
            LogBuilder.appendAndLog(LogBuilder.start("touch sub menu, do not process crop touch event. mIsTouchSubMenu:"), isTouchingSubMenu, "BaseMosaicUiController");
            isTouchingSubMenu = false;
        } else {
            res = ((BaseMosaicState)state).isMovingCropEdge(event);
        }
        return res;
    }

    public boolean commitCrop() {
        ((BaseMosaicState)state).isMosaicBusy();
        return false;
    }


    // Uses the same sub-menu guard as onCropTouch; with a null state it returns false.
    public boolean onScrollBarTouch(MotionEvent event) {
        boolean res = false;
        if (isTouchingSubMenu) {
            ScreenshotLog.info("BaseMosaicUiController", "touch sub menu, do not process scroll bar touch event.");
            isTouchingSubMenu = false;
        } else {
            if (state != null) {
                res = ((BaseMosaicState)state).handleScrollBarTouch(event);
            }
        }
        return res;
    }

    public boolean isCropAllowed() {
        return ((BaseMosaicState)state).isCropping();
    }

    // Makes the mosaic view fill its parent and pads it so its content area matches rect inside
    // the editor view. Right and bottom padding are the gaps between rect and the editor's width
    // and height. The bottom gap is raised to at least minMargin, plus the menu height and, while
    // shown, the sub-menu height; that sub-menu height is then subtracted from the padding.
    // Example: editor height 2000, rect.bottom 1800, minMargin 150, menu 150, sub-menu 100 showing
    // gives a reserve of 400, so the padding is 300.
    public void layoutMosaicView(Rect rect) {
        // Does nothing until attachEditorView has bound a MosaicView.
        if (mosaicView == null) {
            return;
        }
        int paddingOffset;
        bounds.set(rect);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int right;
        int bottom;
        if (((BaseEditorView) editorView).getWidthOrFallback() > ((BaseEditorView) editorView).getHeightOrFallback()) {
            right = ((BaseEditorView) editorView).getWidthOrFallback() - rect.right;
            bottom = ((BaseEditorView) editorView).getHeightOrFallback() - rect.bottom;
        } else {
            right = ((BaseEditorView) editorView).getWidthOrFallback() - rect.right;
            bottom = ((BaseEditorView) editorView).getHeightOrFallback() - rect.bottom;
        }
        paddingOffset = minMargin;
        if (shouldReserveSpace()) {
            paddingOffset += getMenuHeight();
        }
        if (isSubMenuShowing) {
            paddingOffset += getSubMenuHeight();
        }
        bottom = Math.max(paddingOffset, bottom);
        mosaicView.setLayoutParams(lp);
        mosaicView.setPadding(rect.left, rect.top, right, bottom - (isSubMenuShowing ? getSubMenuHeight() : 0));
        mosaicView.setVisibility(View.VISIBLE);
        // Passes the new rect together with visibleRect from the last updateTransform.
        mosaicView.updateCropBounds(rect, visibleRect);
        mosaicView.invalidate();
    }

    // Builds the matrix that maps base coordinates into clip: scale by clip size over base size,
    // then shift by clip's top-left. Both matrices change only when clip and base are both
    // non-null, while visibleRect needs only clip.
    public void updateTransform(Rect clip, Rect base) {
        if (!(clip == null || base == null)) {
            Matrix tmp = new Matrix();
            int clipWidth = clip.width();
            int clipHeight = clip.height();
            // Float division: a base with zero width or height gives an infinite or NaN scale.
            tmp.postScale(((float)clipWidth) / base.width(), ((float)clipHeight) / base.height());
            tmp.postTranslate((float)clip.left, (float)clip.top);
            baseMatrix.set(tmp);
            tmp.postTranslate(0, 0);
            displayMatrix.set(tmp);
        }
        if (clip != null) {
            visibleRect.set(clip);
        }
        if (rootView != null) {
            // Posted rather than run inline, so layoutMosaicView runs on the UI thread after the
            // current pass and uses base as the new bounds.
            rootView.post(new MosaicRectRunnable(this, base));
        }
    }

    public void applyPendingChanges() {
        ((BaseMosaicState)state).onCropAction();
    }

    public boolean handleTouch(MotionEvent event) {
        return ((BaseMosaicState)state).onCropTouchEvent(event);
    }

    public void setMatrix(Matrix matrix) {
        ((BaseMosaicState)state).onDoubleFingerControlChange(matrix, false);
    }

    public void setPath(Path path) {
        if (state != null) {
            ((BaseMosaicState)state).cropByPath(path);
        }
    }

    // Null rects are ignored, whereas setPath passes a null path through to the state.
    public void setClipRect(Rect rect) {
        if (state != null && rect != null) {
            ((BaseMosaicState)state).cropByRect(rect);
        }
    }

    public boolean onInterceptTouch(MotionEvent event) {
        boolean res = false;
        if (state != null) {
            res = ((BaseMosaicState)state).handleTouchEvent(event);
        }
        return res;
    }

    public void applyFilter(BlurFilter filter) {
        state.applyFilter(filter);
    }

    // Lays the view out again with the saved bounds so the padding reflects the hidden sub-menu.
    public void onSubMenuHide() {
        isSubMenuShowing = false;
        LogBuilder.appendAndLog(LogBuilder.start("onSubMenuHide getIsSubMenuShowing:"), isSubMenuShowing, "BasePaintUiController");
        layoutMosaicView(bounds);
    }

    // Tears down what attachEditorView built. It hides the mosaic view, empties the paint
    // sub-menu, removes the controls and the menu from the container, drops paintBar, and empties
    // bounds and visibleRect. The next attachEditorView therefore inflates fresh views.
    @Override
    public void initTools() {
        if (mosaicView != null) {
            mosaicView.setVisibility(View.GONE);
        }
        if (paintBar != null) {
            View layoutMenu = paintBar.findViewById(R.id.paint_sub_menu_root);
            LinearLayout linearLayoutMenu = (layoutMenu instanceof LinearLayout) ? (LinearLayout)layoutMenu : null;
            if (linearLayoutMenu != null) {
                linearLayoutMenu.clearAnimation();
                linearLayoutMenu.removeAllViews();
            }
        }
        if (this.rootView != null) {
            containerView.removeView(this.rootView);
            this.rootView = null;
        }
        if (this.subMenuView != null) {
            this.subMenuView.clearAnimation();
            View subMenu = containerView.findViewById(R.id.screen_shots_sub_menu_root);
            if (subMenu instanceof ViewGroup) {
                ((ViewGroup)subMenu).removeView(this.subMenuView);
            }
            this.subMenuView = null;
            paintBar = null;
        }
        View menuRoot = containerView.findViewById(R.id.screen_shots_sub_menu_root);
        if (menuRoot != null) {
            // The sub-menu slot is made transparent even when no menu was attached.
            menuRoot.setBackgroundColor(Color.TRANSPARENT);
        }
        bounds.setEmpty();
        visibleRect.setEmpty();
    }

    // Lays the view out again with the saved bounds so the bottom reserve includes the sub-menu
    // height.
    public void onSubMenuShow() {
        isSubMenuShowing = true;
        LogBuilder.appendAndLog(LogBuilder.start("onSubMenuShow getIsSubMenuShowing:"), isSubMenuShowing, "BasePaintUiController");
        layoutMosaicView(bounds);
    }

    public void setTouchingSubMenu(boolean isTouchingSubMenu) {
        this.isTouchingSubMenu = isTouchingSubMenu;
    }

    // Undo, redo and clear-all call the state's clearMosaicBitmap, resetDisplay and restoreDisplay
    // respectively.
    public void undoAction() {
        ((BaseMosaicState)state).clearMosaicBitmap();
    }

    public void redoAction() {
        ((BaseMosaicState)state).resetDisplay();
    }

    public void clearAll() {
        ((BaseMosaicState)state).restoreDisplay();
    }

    @Override
    public void onConfigurationChanged() {
        ScreenshotLog.debug("BasePaintUiController", "no need onConfigurationChanged");
    }

    // Always true here, so layoutMosaicView always adds the menu height to the bottom reserve;
    // subclasses can override this.
    public boolean shouldReserveSpace() {
        return true;
    }

    // Empty, so the show animation that AnimatorStartRunnable triggers does nothing for mosaic
    // controllers.
    @Override
    protected void startShowAnimation() {
    }

    // Maps a point through baseMatrix, from base to clip coordinates.
    public float[] mapPointsToBase(float x, float y) {
        float[] ret = new float[]{x, y};
        baseMatrix.mapPoints(ret);
        return ret;
    }
    // Returns the part of a requested scroll that may be applied, or {0,0} before a MosaicView is
    // bound. Each direction passes its target only when the matching edge of bounds already
    // reaches the mosaic view's padded content edge. Example: paddingLeft 40 and bounds.left 40
    // let targetX 12 through, while bounds.left 50 yields 0. Negative x passes only when width
    // minus paddingRight is at most bounds.right.
    public float[] clampScroll(final float targetX, final float targetY) {
        float[] clamped = {0, 0};
        if (mosaicView == null) {
            return clamped;
        }
        int left = bounds.left;
        int bottom = ((BaseEditorView) editorView).getHeightOrFallback();
        int right = ((BaseEditorView) editorView).getWidthOrFallback();
        if (NavigationBarUtils.isPortrait()) {
            bottom = bottom
                    + 0;
        } else {
            right = right
                    + 0;
        }
        if (mosaicView.getPaddingLeft() >= left && targetX > 0) {
            clamped[0] = targetX;
        }
        if (right - mosaicView.getPaddingRight() <= bounds.right
                && targetX < 0) {
            clamped[0] = targetX;
        }
        // The vertical axis follows the same rule, with top padding for downward and bottom
        // padding for upward targets.
        if (bounds.top <= mosaicView.getPaddingTop() && targetY > 0) {
            clamped[1] = targetY;
        }
        if (bottom - mosaicView.getPaddingBottom()
                <= bounds.bottom && targetY < 0) {
            clamped[1] = targetY;
        }
        return clamped;
    }

    // Returns per-side margins packed in a Rect (each field is an inset, not a coordinate), or
    // null without a context. Left, right and bottom take their dimension plus margin_16dp when
    // the display helper reports a round corner or nav-bar adjustment on that side.
    @Override
    public Rect getRenderRect() {
        if(context == null) return null;
        int margin=context.getResources().getDimensionPixelSize(R.dimen.editor_image_right_margin);
        final int marginDefault = context.getResources().getDimensionPixelOffset(R.dimen.margin_16dp);
        final int right;
        final int left;
        final int bottom;
        int top;
        if (DisplayHelper.needsRoundCornerPadding(context)) right=margin+marginDefault;
        else right=margin;
        margin=context.getResources().getDimensionPixelSize(R.dimen.editor_image_left_margin);
        if (DisplayHelper.isLeftRoundCorner(context)) left=margin+marginDefault;
        else left=margin;
        margin=context.getResources().getDimensionPixelSize(R.dimen.editor_image_bottom_margin_sp);
        if (DisplayHelper.shouldAdjustForNavBar(context))bottom=margin+marginDefault;
        else bottom=margin;
        margin=context.getResources().getDimensionPixelSize(R.dimen.editor_image_top_margin);
        final View hintGroup=containerView.findViewById(R.id.scale_control_hint_group);
        // Hidden hint: the top is the image top margin, plus the handle size and the maximum hint
        // text height when the hint text is expanded.
        if(hintGroup == null || hintGroup.getVisibility() != View.VISIBLE){
            if(isHintTextExpanded()){
                final int  top_max = context.getResources().getDimensionPixelSize(R.dimen.editor_scale_hint_text_max);
                top = margin+ context.getResources().getDimensionPixelSize(R.dimen.editor_scale_handle_outer_size)+ top_max;
                ScreenshotLog.info("BasePaintUiController", LogBuilder.start("getRendorExtraMargin:")
                        .append(isHintTextExpanded()).append(" top:") .append(top).toString()) ;
            }else{
                top=margin;
            }
        }else{
            // Visible hint: the top is at least the hint group's measured height, plus the handle
            // size when the hint text is expanded.
            top = context.getResources().getDimensionPixelSize(R.dimen.editor_image_top_margin_sp);
            int tempHintHeight=hintGroup.getHeight();
            if(top <= tempHintHeight){
                top=tempHintHeight;
            }
            if(isHintTextExpanded()){
                top+=context.getResources().getDimensionPixelSize(R.dimen.editor_scale_handle_outer_size);
                ScreenshotLog.info("BasePaintUiController", LogBuilder.start("getRendorExtraMargin:")
                        .append(isHintTextExpanded()).append(" top:") .append(top).toString()) ;
            }
        }
        return new Rect(left, top, right, bottom);
    }

    // Has no effect until attachEditorView has bound a BasePaintBar menu.
    public void setBottomBarVisible(boolean visible) {
        if (paintBar != null) {
            if (visible) {
                paintBar.resumeMenu();
            } else {
                paintBar.pauseMenu();
            }
        }
    }

    // Only sets the view's filter, whereas applyFilter sends the filter to the state.
    public void applyFilterToView(BlurFilter blur) {
        if (mosaicView == null) {
            return;
        }
        mosaicView.setFilterRep(blur);
    }


    // A pinch zooms between the picture fitted to the view (1) and MAX_ZOOM times that.
    private static final float MAX_ZOOM = 4f;

    // Scale is always limited, with getMinScale and getMaxScale as the bounds.
    public boolean isScaleLimited() {
        return true;
    }

    public float getMinScale() {
        return 1f;
    }

    public float getMaxScale() {
        return MAX_ZOOM;
    }

    /** Shows the two-finger zoom hint under the head bar. */
    public void showGestureTip() {
        // Making the hint group visible changes getRenderRect's top, which then depends on the
        // group's height.
        View hintGroup = containerView.findViewById(R.id.scale_control_hint_group);
        if (hintGroup != null) {
            hintGroup.setVisibility(View.VISIBLE);
        }
    }
}
