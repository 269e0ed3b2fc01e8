/*
 * Builds the brush menu by inflating its layout into this view, then gives its style, colour and
 * stroke items shared general ids and routes their clicks to this menu. Each item is looked up by
 * its layout id before being renamed, so clicks report the general ids. Its three text labels,
 * where present, are handed one by one to a BrushTextColorConsumer built from a shared text colour
 * state list.
 */
package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.HwMultiScreenShot.R;
import com.huawei.screenshot.utils.ScreenshotUtils;

import java.util.Objects;
import java.util.stream.Stream;

/**
 * PaintBrushMenu
 *
 */
public class PaintBrushMenu extends BasePaintMenu {

    // 默认菜单索引值
    public static final int DEFAULT_MENU_INDEX = 0;

    public PaintBrushMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initItems() {
        Context context = getContext();
        // A missing context or inflater leaves the menu empty and without listeners.
        if (context == null) {
            return;
        }
        LayoutInflater inflater = context.getSystemService(LayoutInflater.class);
        if (inflater == null) {
            return;
        }
        // 加载子菜单布局
        inflater.inflate(R.layout.editor_brush_menu, this, true);
        // 布局加载后，替换菜单项 id 并设置点击监听
        View brushStyle = findViewById(R.id.paint_style);
        if (brushStyle != null) {
            brushStyle.setId(R.id.general_id_brush);
            brushStyle.setOnClickListener(this);
        }
        View brushColor = findViewById(R.id.paint_color);
        if (brushColor != null) {
            brushColor.setId(R.id.general_id_brush_color);
            brushColor.setOnClickListener(this);
        }
        View brushSize = findViewById(R.id.stroke_icon);
        if (brushSize != null) {
            brushSize.setId(R.id.general_id_brush_stroke);
            brushSize.setOnClickListener(this);
        }
        ColorStateList stateList = ScreenshotUtils.createTextColorStateList(getContext());
        // Labels the layout lacks come back null and are filtered out before the consumer sees
        // them.
        Stream.of((TextView) findViewById(R.id.paint_style_text),
                (TextView) findViewById(R.id.paint_color_text),
                (TextView) findViewById(R.id.paint_stroke_text))
            .filter(Objects::nonNull)
            .forEach(new BrushTextColorConsumer(stateList));
    }
}
