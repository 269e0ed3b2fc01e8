/*
 * Keeps a process-wide cache of drawables keyed by resource id, held through soft references so
 * the garbage collector may drop them under memory pressure; a missing or dropped entry is loaded
 * from the given resources and stored again.
 */
package com.huawei.screenshot.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class DrawableCache {
    private static Map drawableCache = new HashMap();

    public static synchronized Drawable getCachedDrawable(Resources resources, Integer resId) {
        Drawable cachedDrawable = null;
        SoftReference softReference = (SoftReference) drawableCache.get(resId);
        if (softReference != null) {
            cachedDrawable = (Drawable) softReference.get();
            ScreenshotLog.debug("ResourceUtils", "cached drawable: "+ cachedDrawable);
            if (cachedDrawable != null) {
                return cachedDrawable;
            }
        }
        // Synchronized on the class, so lookup, load and store run for one caller at a time; with
        // null resources a miss or cleared reference returns null and stores nothing.
        if (resources != null) {
            cachedDrawable = resources.getDrawable(resId.intValue());
            drawableCache.put(resId, new SoftReference(cachedDrawable));
        }
        return cachedDrawable;
    }
}
