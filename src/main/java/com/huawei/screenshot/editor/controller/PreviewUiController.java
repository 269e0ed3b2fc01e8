/*
 * Drives the preview editing toolbar: it shows only the mosaic, brush and eraser entries that
 * PreviewState offers, tracks the selected one, and pads the toolbar and foot bar for orientation
 * and curved displays. Selection survives re-inflation through animCache, written by
 * onLayoutRemoved and read back by initFootBar and onLayoutInflated. attachEditorView inflates
 * only when no root view exists, clears the selection and posts ShowFirstIconTask. getRenderRect
 * returns image margins, grown for rounded corners, the navigation bar and an expanded hint text.
 */
package com.huawei.screenshot.editor.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.render.Invalidatable;
import com.huawei.screenshot.editor.state.PreviewState;
import com.huawei.screenshot.editor.tools.EditorUtils;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.editor.ui.ColorPalette;
import com.huawei.screenshot.utils.BigDataReporter;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.Objects;

public class PreviewUiController extends EditorUiController {
    /**
     * Shared by all instances and by ShowFirstIconTask; keyed by menu view id, and SparseArray
     * iterates in ascending id order.
     */
    static final SparseArray<ColorPalette> menuItems = new SparseArray<>();
    final PreviewState previewState;
    /**
     * View id of the selected entry, or -1 for none; selectMenuItem compares against it to skip
     * repeat selections.
     */
    private int selectedMenuId = -1;

    /**
     * Nulls rootView so the next attachEditorView inflates the toolbar again.
     */
    public void removeRootView() {
        this.containerView.removeView(this.rootView);
        this.rootView = null;
    }

    static {
        menuItems.put(R.id.editor_menu_mosaic, new ColorPalette(EditorUtils2.getMosaicStyleDrawableId(), EditorUtils2.getMosaicStyleDrawableId()));
        menuItems.put(R.id.editor_menu_brush, new ColorPalette(EditorUtils2.getBrushColorDrawableId(), EditorUtils2.getBrushColorDrawableId()));
        menuItems.put(R.id.editor_menu_eraser, new ColorPalette(R.drawable.ic_menu_edit_eraser, R.drawable.ic_menu_edit_eraser));
    }

    @Override // com.huawei.screenshot.editor.controller.EditorUiController
    public void updateContainerLayoutParams() {
        Configuration configuration;
        // viewGroup and rootView are the same view; nothing runs before inflation, including the
        // foot bar padding below.
        ViewGroup viewGroup = this.rootView;
        if (viewGroup != null) {
            configuration = viewGroup.getResources().getConfiguration();
            ViewGroup.LayoutParams params = this.rootView.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams toolbarParams = (RelativeLayout.LayoutParams) params;
                int orientation = configuration.orientation;
                toolbarParams.leftMargin = 0;
                toolbarParams.rightMargin = 0;
                // Outside landscape, a null editorView throws NullPointerException here.
                if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    Objects.requireNonNull(this.editorView);
                }
                this.rootView.setLayoutParams(toolbarParams);
                // Keeps left padding, copies top and right from the same view, and sets bottom
                // padding to zero.
                viewGroup.setPadding(viewGroup.getPaddingLeft(), this.rootView.getPaddingTop(), this.rootView.getPaddingRight(), 0);
            }
            ViewGroup footRoot = this.footGroup;
            if (footRoot == null) {
                ScreenshotLog.warn("EditorUiController", "updateFootLayoutParams root = " + this.footGroup);
                return;
            }
            View screenshotsControls = footRoot.findViewById(R.id.screenshots_controls);
            // Insets are added on top of the current padding only on curved-side displays: in
            // portrait to the left and right, otherwise the left inset goes to the bottom.
            if (screenshotsControls != null && DisplayHelper.hasCurvedSide()) {
                Rect safeInset = DisplayHelper.getDisplaySafeInsets();
                if (DisplayHelper.isPortrait(this.context)) {
                    screenshotsControls.setPadding(screenshotsControls.getPaddingLeft() + safeInset.left, screenshotsControls.getPaddingTop(), screenshotsControls.getPaddingRight() + safeInset.right, screenshotsControls.getPaddingBottom());
                } else {
                    screenshotsControls.setPadding(screenshotsControls.getPaddingLeft(), screenshotsControls.getPaddingTop(), screenshotsControls.getPaddingRight(), screenshotsControls.getPaddingBottom() + safeInset.left);
                }
            }
        }
    }

    public PreviewUiController(Context context, ViewGroup viewGroup, PreviewState state, Invalidatable invalidatable) {
        super(context, viewGroup, state, invalidatable);
        this.previewState = state;
    }

    @Override // com.huawei.screenshot.editor.controller.EditorUiController
    protected void initFootBar() {
        super.initFootBar();
        int count = menuItems.size();
        for (int i = 0; i < count; i++) {
            int menuId = menuItems.keyAt(i);
            // rootView must hold a view for each menu id, since menuItem is used without a null
            // check.
            View menuItem = this.rootView.findViewById(menuId);
            View.OnClickListener listener = null;
            if (this.previewState.getCategoryItems().get(menuId) != null) {
                // Entries without a category item are hidden and get a null listener, which clears
                // any earlier one.
                menuItem.setVisibility(View.VISIBLE);
                listener = this.previewState.getClickListener();
            } else {
                menuItem.setVisibility(View.GONE);
            }
            menuItem.setOnClickListener(listener);
        }
        // Restores the selection saved by onLayoutRemoved, or -1 when nothing was saved.
        this.selectedMenuId = ((Integer) this.animCache.getOrDefault("menu_select_index", -1)).intValue();
        this.previewState.setLastTouchTime(System.currentTimeMillis());
    }

    @Override // com.huawei.screenshot.editor.controller.EditorUiController
    protected int getFootLayoutId() {
        return R.layout.screenshots_foot_bar;
    }

    @Override // com.huawei.screenshot.editor.controller.EditorUiController
    protected void onLayoutInflated() {
        // Unlike initFootBar, this read has no default, so menu_select_index must already be in
        // animCache or unboxing the Integer throws NullPointerException.
        View menuSelectedView = this.rootView.findViewById(((Integer) this.animCache.get("menu_select_index")).intValue());
        this.previewState.onItemClick(menuSelectedView, false);
        if (getShapeSwitchView() != null) {
            getShapeSwitchView().setCropMode((EditorUtils.CropMode) this.animCache.get("crop_mode_type"));
        }
    }

    @Override // com.huawei.screenshot.editor.controller.EditorUiController
    protected void onLayoutRemoved() {
        // Saves the selection and current crop mode so the next inflation can restore them.
        this.animCache.put("menu_select_index", this.selectedMenuId);
        this.animCache.put("crop_mode_type", EditorUtils2.getCropMode());
    }

    @Override // com.huawei.screenshot.editor.controller.EditorUiController
    public void attachEditorView() {
        ScreenshotLog.info("PreviewUiController", "PreviewUiController show enter.");
        // Inflates and attaches the action bar only on the first call or after removeRootView.
        if (this.rootView == null) {
            super.attachEditorView();
            this.previewState.attachActionBar();
        }
        // A null view means id -1; this deselects every entry unless the selection is already -1,
        // in which case it returns early.
        selectMenuItem(null, false);
        this.previewState.releaseUi();
        // Posting runs ShowFirstIconTask from the view's message queue after this call returns.
        this.rootView.post(new ShowFirstIconTask(this));
    }

    /**
     * Returns false with no changes when the same id is chosen again without forceSelect.
     * Otherwise it stores the id, selects only the matching entry, deselects the rest and reports
     * a usage event. Example: with brush selected, clicking eraser deselects brush, selects eraser
     * and reports 35.
     */
    public boolean selectMenuItem(View view, boolean forceSelect) {
        int idSelect;
        int eventId;
        if (view == null) {
            idSelect = -1;
        } else {
            idSelect = view.getId();
        }
        if (this.selectedMenuId == idSelect && !forceSelect) {
            return false;
        }
        this.selectedMenuId = idSelect;
        int count = menuItems.size();
        for (int i = 0; i < count; i++) {
            int menuId = menuItems.keyAt(i);
            if (menuId != idSelect || view == null) {
                View otherButton = this.rootView.findViewById(menuId);
                if (otherButton != null) {
                    otherButton.setSelected(false);
                }
            } else {
                view.setSelected(true);
                switch (menuId) {
                    case R.id.editor_menu_brush:
                        eventId = 23;
                        break;
                    case R.id.editor_menu_eraser:
                        eventId = 35;
                        break;
                    case R.id.editor_menu_mosaic:
                        eventId = 30;
                        break;
                    default:
                        // continue skips the report for an id with no event code.
                        continue;
                }
                BigDataReporter.reportEvent(this.context, eventId);
            }
        }
        return true;
    }

    @Override // com.huawei.screenshot.editor.controller.EditorUiController
    protected int getLayoutId() {
        return R.layout.screenshots_editor_controls;
    }

    /**
     * Each side starts from its dimension resource, and only its display condition adds the
     * margin_16dp offset; for example, a 24 px left margin and a 48 px offset give 72 px with a
     * left round corner.
     */
    @Override // com.huawei.screenshot.editor.controller.EditorUiController
    public Rect getRenderRect() {
        int topMargin;
        int horizontalMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.margin_16dp);
        int rightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.editor_image_right_margin);
        if (DisplayHelper.needsRoundCornerPadding(this.context)) {
            rightMargin += horizontalMargin;
        }
        int leftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.editor_image_left_margin);
        if (DisplayHelper.isLeftRoundCorner(this.context)) {
            leftMargin += horizontalMargin;
        }
        int bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.editor_image_bottom_margin);
        if (DisplayHelper.shouldAdjustForNavBar(this.context)) {
            bottomMargin += horizontalMargin;
        }
        int baseTopMargin = this.context.getResources().getDimensionPixelSize(R.dimen.editor_image_top_margin);
        // An expanded hint text adds the editor_scale_hint_text_max height to the top margin.
        if (isHintTextExpanded()) {
            int expandedTopMargin = baseTopMargin + this.context.getResources().getDimensionPixelSize(R.dimen.editor_scale_hint_text_max);
            ScreenshotLog.info("PreviewUiController", "getRendorExtraMargin:" + isHintTextExpanded() + " marginTop:" + expandedTopMargin);
            topMargin = expandedTopMargin;
        } else {
            topMargin = baseTopMargin;
        }
        return new Rect(leftMargin, topMargin, rightMargin, bottomMargin);
    }

    @Override // com.huawei.screenshot.editor.controller.EditorUiController
    public void initTools() {
    }
}
