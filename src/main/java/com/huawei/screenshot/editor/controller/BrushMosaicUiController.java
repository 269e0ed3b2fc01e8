/*
 * Concrete mosaic controller for the brush tool. It supplies the brush menu bar layout, the id of
 * the MosaicView to bind inside the mosaic controls layout, and tool index 0.
 */
package com.huawei.screenshot.editor.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.render.Invalidatable;

public class BrushMosaicUiController extends MosaicUiController {
    public BrushMosaicUiController(Context context, ViewGroup rootLayout, FullMosaicState state, Invalidatable invalidatable) {
        super(context, rootLayout, state, invalidatable);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.editor_brush_menu_bar;
    }

    @Override
    protected int getViewId() {
        return R.id.screenshots_editor_mosiac;
    }

    @Override
    public int getIndex() {
        return 0;
    }
}
