/*
 * Inflates the eraser menu layout into this view, then connects its stroke slider to an
 * EraserIndexListener and moves it to the stored eraser stroke index. If the inflater or a
 * NewSeekBarView is missing, the slider is left unwired.
 */
package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.editor.tools.EditorUtils2;
import com.huawei.screenshot.utils.ScreenshotLog;

/**
 *
 * 橡皮擦菜单
 *
 */
public class PaintEraserMenu extends BasePaintMenu {
    public PaintEraserMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initItems() {
        ScreenshotLog.info("PaintEraserMenu", "PaintEraserMenu attachView enter.");
        Context context = getContext();
        LayoutInflater inflater = context.getSystemService(LayoutInflater.class);
        if (inflater == null) {
            return;
        }
        inflater.inflate(R.layout.editor_eraser_menu, this, true);
        // 获取橡皮擦粗细滑杆
        View seekBar = findViewById(R.id.menu_eraser_seekbar_storke);
        NewSeekBarView newSeekBarView =
            seekBar instanceof NewSeekBarView ? (NewSeekBarView) seekBar : null;
        if (newSeekBarView == null) {
            return;
        }
        newSeekBarView.setListener(new EraserIndexListener(this));
        // setIndex does not notify the listener, so restoring the saved index sends no callback;
        // if this runs before layout, the slider re-places the index in onSizeChanged.
        newSeekBarView.setIndex(EditorUtils2.settings.getEraserStrokeIndex());
    }
}
