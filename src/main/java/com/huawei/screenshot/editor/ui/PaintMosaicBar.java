package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * The mosaic tool's bar: a style sub menu (three cell sizes) and a stroke sub menu (a seek bar).
 */
public class PaintMosaicBar extends BasePaintBar {
    private static final int[] STYLE_IDS = {R.id.mosaic_style_0, R.id.mosaic_style_1, R.id.mosaic_style_2};

    public PaintMosaicBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected IntCallback createSeekBarModel() {
        return new MosaicStrokeIndexListener(this);
    }

    @Override
    protected int getCurrentMenuId() {
        return R.id.general_id_mosaic_erase;
    }

    @Override
    protected int getCurrentIndex() {
        return EditorUtils2.settings.getMosaicStrokeIndex();
    }

    @Override
    protected int[] getChildClickIds(int menuId) {
        return menuId == R.id.general_id_mosaic ? STYLE_IDS : new int[0];
    }

    @Override
    protected int getSubMenuLayoutId(int menuId) {
        if (menuId == R.id.general_id_mosaic) {
            return R.layout.editor_mosaic_menu_style;
        }
        return menuId == R.id.general_id_mosaic_stroke ? R.layout.editor_mosaic_menu_stroke : -1;
    }

    @Override
    protected int getAnimTargetId(int menuId) {
        if (menuId == R.id.general_id_mosaic) {
            return R.id.mosaic_style_root;
        }
        return menuId == R.id.general_id_mosaic_stroke ? R.id.mosaic_stroke_root : -1;
    }

    @Override
    protected int getSeekBarId(int menuId) {
        return menuId == R.id.general_id_mosaic_stroke ? R.id.mosaic_seekbar_stroke : 0;
    }

    @Override
    protected void handleClick(View view) {
        int index = EditorUtils2.indexOf(STYLE_IDS, view.getId());
        if (index < 0) {
            return;
        }
        EditorUtils2.settings.setMosaicShapeIndex(index);
        markSelected(STYLE_IDS, index);
        ScreenshotLog.info("PaintMosaicBar", "mosaic style index " + index);
    }

    @Override
    protected void adjustBigDisplayLayout(View view) {
    }

    @Override
    protected void onMenuSelecting(int menu) {
    }

    @Override
    protected void onSubMenuShown(int menuId) {
        if (menuId != R.id.general_id_mosaic) {
            return;
        }
        markSelected(STYLE_IDS, EditorUtils2.settings.getMosaicShapeIndex());
    }

    @Override
    protected void initMenu() {
        setMenuIcon(R.id.mosaic_stroke_icon, strokeIds[getCurrentIndex()], false);
    }
}
