/*
 * Builds the mosaic menu by inflating its layout into this view, wiring two buttons to this menu's
 * click handling, and coloring their labels with a text color state list.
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

public class PaintMosaicMenu extends BasePaintMenu {
    public static final int DEFAULT_TAG = 0;

    public PaintMosaicMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void initItems() {
        Context context = getContext();
        // Without a context or an inflater the method returns early, so the menu stays empty and
        // no click listeners are attached.
        if (context == null) {
            return;
        }
        final LayoutInflater menuInflater = context.getSystemService(LayoutInflater.class);
        if (menuInflater == null) {
            return;
        }
        menuInflater.inflate(R.layout.editor_mosaic_menu, this, true);
        View mosaicV = findViewById(R.id.mosaic_button);
        if (mosaicV != null) {
            // The button gets a shared id before the listener is attached, so the click handler
            // sees the shared id; a later lookup by the layout id no longer finds this view.
            mosaicV.setId(R.id.general_id_mosaic);
            mosaicV.setOnClickListener(this);
        }
        View strokeV = findViewById(R.id.stroke_icon);
        if (strokeV != null) {
            strokeV.setId(R.id.general_id_mosaic_stroke);
            strokeV.setOnClickListener(this);
        }
        final ColorStateList textColor = ScreenshotUtils.createTextColorStateList(getContext());
        // The labels are found by their own ids, which were not renamed; Objects::nonNull drops
        // any label missing from the layout before its color is set.
        Stream.of((TextView) findViewById(R.id.mosaic_style_text), (TextView) findViewById(R.id.mosaic_stroke_text))
            .filter(Objects::nonNull)
            .forEach(new MosaicTextColorConsumer(textColor));
    }
}
