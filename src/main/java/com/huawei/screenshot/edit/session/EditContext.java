package com.huawei.screenshot.edit.session;

import android.graphics.Bitmap;

import com.huawei.screenshot.editor.filters.BaseFilter;
import com.huawei.screenshot.editor.state.BaseMosaicState;
import com.huawei.screenshot.helper.BitmapFilter;

/**
 * What an undo step renders with: the original picture, the filter picture and the paint effect.
 */
public interface EditContext {
    Bitmap getSource();

    BitmapFilter getBitmapFilter();

    /**
     * Draws the strokes of filter onto bitmap and returns the result.
     */
    Bitmap applyMosaic(Bitmap bitmap, BaseFilter filter, BaseMosaicState mosaicState);
}
