/*
 * Wraps one bitmap so it can be handed out through the screenshot bitmap stub interface.
 */
package com.android.systemui.screenshot;

import android.graphics.Bitmap;

import com.huawei.smartshot.ScreenshotBitmapStub;

final class BitmapHolder extends ScreenshotBitmapStub {

    /**
     * The bitmap
     */
    private final Bitmap bitmap;

    BitmapHolder(Bitmap input) {
        this.bitmap = input;
    }

    /**
     * Returns the constructor's bitmap as is, null included.
     */
    @Override
    public Bitmap getScreenshotBitmap() {
        return this.bitmap;
    }
}
