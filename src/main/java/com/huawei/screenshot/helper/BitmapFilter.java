package com.huawei.screenshot.helper;

import android.graphics.Bitmap;

/**
 * The picture the paint effects are made from (the rendered edit so far), with the effect level
 * and mode last set.
 */
public class BitmapFilter {
    private Bitmap bitmap;
    private int level;
    private int mode;

    public synchronized void update(int level, int mode) {
        this.level = level;
        this.mode = mode;
    }

    public synchronized int getMode() {
        return mode;
    }

    /**
     * Takes a copy of source as the filter picture, into target when it fits, and returns it.
     */
    public synchronized Bitmap apply(Bitmap target, Bitmap source, int mode) {
        this.mode = mode;
        if (source == null || source.isRecycled()) {
            return bitmap;
        }
        Bitmap copy;
        if (target != null && target.isMutable() && target.getWidth() == source.getWidth()
                && target.getHeight() == source.getHeight()) {
            new android.graphics.Canvas(target).drawBitmap(source, 0f, 0f, null);
            copy = target;
        } else {
            copy = source.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (bitmap != null && bitmap != copy && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = copy;
        return bitmap;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    public synchronized void reset() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        level = 0;
        mode = 0;
    }
}
