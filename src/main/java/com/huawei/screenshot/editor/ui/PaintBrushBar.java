package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * The doodle tool's bar: a colour sub menu (nine colours) and a stroke sub menu (a seek bar).
 */
public class PaintBrushBar extends BasePaintBar {
    private static final int[] COLOR_IDS = {R.id.brush_color_0, R.id.brush_color_1, R.id.brush_color_2,
        R.id.brush_color_3, R.id.brush_color_4, R.id.brush_color_5, R.id.brush_color_6, R.id.brush_color_7,
        R.id.brush_color_8};

    public PaintBrushBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected IntCallback createSeekBarModel() {
        return new BrushStrokeIndexListener(this);
    }

    @Override
    protected int getCurrentMenuId() {
        return R.id.general_id_brush;
    }

    @Override
    protected int getCurrentIndex() {
        return EditorUtils2.settings.getBrushStrokeIndex();
    }

    @Override
    protected int[] getChildClickIds(int menuId) {
        return menuId == R.id.general_id_brush_color ? COLOR_IDS : new int[0];
    }

    @Override
    protected int getSubMenuLayoutId(int menuId) {
        if (menuId == R.id.general_id_brush_color) {
            return R.layout.editor_brush_menu_color;
        }
        return menuId == R.id.general_id_brush_stroke ? R.layout.editor_brush_menu_stroke : -1;
    }

    @Override
    protected int getAnimTargetId(int menuId) {
        if (menuId == R.id.general_id_brush_color) {
            return R.id.brush_color_root;
        }
        return menuId == R.id.general_id_brush_stroke ? R.id.brush_stroke_root : -1;
    }

    @Override
    protected int getSeekBarId(int menuId) {
        return menuId == R.id.general_id_brush_stroke ? R.id.brush_seekbar_stroke : 0;
    }

    @Override
    protected void handleClick(View view) {
        int index = EditorUtils2.indexOf(COLOR_IDS, view.getId());
        if (index < 0) {
            return;
        }
        EditorUtils2.settings.setBrushColorIndex(index);
        markSelected(COLOR_IDS, index);
        ScreenshotLog.info("PaintBrushBar", "brush color index " + index);
    }

    @Override
    protected void adjustBigDisplayLayout(View view) {
    }

    @Override
    protected void onMenuSelecting(int menu) {
    }

    @Override
    protected void onSubMenuShown(int menuId) {
        if (menuId != R.id.general_id_brush_color) {
            return;
        }
        for (int i = 0; i < COLOR_IDS.length; i++) {
            View colorView = findViewById(COLOR_IDS[i]);
            if (colorView != null) {
                colorView.setBackgroundColor(EditorUtils2.getBrushColor(i));
            }
        }
        markSelected(COLOR_IDS, EditorUtils2.settings.getBrushColorIndex());
    }

    @Override
    protected void initMenu() {
        setMenuIcon(R.id.paint_stroke_icon, strokeIds[getCurrentIndex()], false);
    }
}
