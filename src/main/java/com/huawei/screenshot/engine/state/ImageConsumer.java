package com.huawei.screenshot.engine.state;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.huawei.screenshot.edit.session.EditSnapshot;

/**
 * What the editor shows: the rendered picture, the snapshot it was rendered from and the crop rect
 * (fractions of the picture).
 */
public class ImageConsumer {
    private Bitmap bitmap;
    private EditSnapshot snapshot;
    private RectF cropRect = new RectF(0f, 0f, 1f, 1f);

    public synchronized EditSnapshot getSnapshot() {
        return snapshot;
    }

    public synchronized void setSnapshot(EditSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    /**
     * Takes bitmap and cropRect (null keeps the crop rect); false for no usable bitmap.
     */
    public synchronized boolean applyBitmap(Bitmap newBitmap, RectF newCropRect) {
        if (newBitmap == null || newBitmap.isRecycled()) {
            return false;
        }
        bitmap = newBitmap;
        if (newCropRect != null) {
            cropRect = new RectF(newCropRect);
        }
        return true;
    }

    public synchronized RectF getCropRect() {
        return cropRect;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }
}
