package com.huawei.screenshot.helper;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Scaled copies of the picture that the paint renderers reuse between strokes (for example its
 * mosaic cells), keyed by what they were made from.
 */
public class TransformCache {
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public synchronized Bitmap get(String key) {
        Bitmap bitmap = bitmaps.get(key);
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
    }

    public synchronized void clear() {
        bitmaps.clear();
    }
}
