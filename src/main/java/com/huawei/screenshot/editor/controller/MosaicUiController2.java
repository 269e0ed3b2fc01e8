/*
 * Mosaic controller variant that swaps in its own menu-bar layout, editor view id and index 1;
 * EraserUiController builds on it, replacing the layout and index while keeping this view id.
 */
package com.huawei.screenshot.editor.controller;

import android.content.Context;
import android.view.ViewGroup;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.render.Invalidatable;

public class MosaicUiController2 extends MosaicUiController {
    public MosaicUiController2(Context context, ViewGroup viewGroup, FullMosaicState state, Invalidatable invalidatable) {
        super(context, viewGroup, state, invalidatable);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.editor_mosaic_menu_bar;
    }

    @Override
    protected int getViewId() {
        return R.id.screenshots_editor_mosiac;
    }

    @Override
    public int getIndex() {
        return 1;
    }
}
