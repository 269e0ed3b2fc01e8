package com.huawei.screenshot.editor.imageshow;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.huawei.screenshot.editor.filters.BaseFilter;
import com.huawei.screenshot.editor.filters.CropFilter;

import java.util.List;
import java.util.Locale;

/**
 * Float comparisons of crop rects (fractions), with a tolerance, and the crop steps' key.
 */
public final class FloatCompare {
    private static final float EPSILON = 1e-4f;

    private FloatCompare() {
    }

    public static boolean isEqual(float first, float second) {
        return Math.abs(first - second) < EPSILON;
    }

    public static boolean isRectEqual(RectF first, RectF second) {
        if (first == null || second == null) {
            return first == second;
        }
        return isEqual(first.left, second.left) && isEqual(first.top, second.top)
                && isEqual(first.right, second.right) && isEqual(first.bottom, second.bottom);
    }

    /** True for the whole picture, 0,0 to 1,1. */
    public static boolean isFullRect(RectF rect) {
        return isRectEqual(rect, new RectF(0f, 0f, 1f, 1f));
    }

    /**
     * A key equal for filters that crop alike: each filter's name, and for a crop its rect to
     * four places.
     */
    public static String buildKey(List filters) {
        StringBuilder key = new StringBuilder();
        if (filters == null) {
            return key.toString();
        }
        for (Object item : filters) {
            BaseFilter filter = (BaseFilter) item;
            key.append(filter.getName());
            if (filter instanceof CropFilter) {
                RectF rect = new RectF(0f, 0f, 1f, 1f);
                ((CropFilter) filter).applyTo(rect);
                key.append(String.format(Locale.ROOT, "(%.4f,%.4f,%.4f,%.4f)", rect.left, rect.top, rect.right, rect.bottom));
            }
            key.append(';');
        }
        return key.toString();
    }

    /**
     * Crop filters change no pixels while editing: the picture is cut once, when saved
     * (MasterImage.buildFinalBitmap), so bitmap comes back as it is.
     */
    public static Bitmap applyFilters(List filters, Bitmap bitmap, Bitmap source) {
        return bitmap;
    }
}
