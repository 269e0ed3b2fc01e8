/*
 * Supplies the eraser's answers to the BasePaintBar hooks: the current menu is the mosaic-erase
 * id, the current index comes from the stored eraser stroke setting, and only the brush-stroke
 * menu id has a sub-menu layout and animation target. It has no seek bar model and no child click
 * ids, and its click, layout, selection and init hooks do nothing; showing a sub-menu only logs
 * its id.
 */
package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.editor.tools.EditorUtils2;

/**
 * PaintEraserBar
 *
 */
public class PaintEraserBar extends BasePaintBar {
    public PaintEraserBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected IntCallback createSeekBarModel() {
        // Returns null in place of a seek bar callback; the eraser slider's listener is attached
        // in PaintEraserMenu.
        return null;
    }

    @Override
    protected int getCurrentMenuId() {
        return R.id.general_id_mosaic_erase;
    }

    @Override
    protected int getCurrentIndex() {
        return EditorUtils2.settings.getEraserStrokeIndex();
    }

    @Override
    protected int[] getChildClickIds(int menuId) {
        return new int[0];
    }

    @Override
    protected int getSubMenuLayoutId(int menuId) {
        // Any other menu id yields -1, meaning it has no eraser sub-menu.
        return menuId == R.id.general_id_brush_stroke ? R.layout.editor_eraser_menu_stroke:-1;
    }

    @Override
    protected int getAnimTargetId(int menuId) {
        return menuId == R.id.general_id_brush_stroke ? R.id.eraser_stroke_root:-1;
    }

    @Override
    protected int getSeekBarId(int menuId) {
        // The same slider id is returned for every menu id, matching the slider PaintEraserMenu
        // wires up.
        return R.id.menu_eraser_seekbar_storke;
    }

    @Override
    protected void handleClick(View view) {
    }

    @Override
    protected void adjustBigDisplayLayout(View view) {
    }

    @Override
    protected void onMenuSelecting(int menu) {
    }

    @Override
    protected void onSubMenuShown(int menuId) {
        LogBuilder.logValue("selectSubMenuChildButton selectViewId:", menuId, "PaintEraserBar");
    }

    @Override
    protected void initMenu() {
    }
}
