/*
 * Configures the eraser as a further variant of the mosaic controller. It runs the parent's attach
 * step and then sets a filter type on the mosaic view. It supplies its own menu-bar layout and
 * index 3, and reports itself toggled from the shared state's active flag.
 */
package com.huawei.screenshot.editor.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.editor.state.EditorState;
import com.huawei.screenshot.render.Invalidatable;

public class EraserUiController extends MosaicUiController2 {
    public EraserUiController(Context context, ViewGroup viewGroup, FullMosaicState state, Invalidatable invalidatable) {
        super(context, viewGroup, state, invalidatable);
    }

    @Override
    public void attachEditorView() {
        super.attachEditorView();
        // Skips the filter setting when the parent attach step left mosaicView null.
        if (mosaicView != null) {
            // filter type used by the eraser
            mosaicView.setFilterType(1);
        }
    }

    @Override
    public boolean isToggled() {
        // Casts fullState, so it must be an EditorState or a ClassCastException follows.
        return ((EditorState) fullState).isActive();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.editor_eraser_menu_bar;
    }

    @Override
    public int getIndex() {
        return 3;
    }

    @Override
    public boolean shouldReserveSpace() {
        return true;
    }
}
