package com.huawei.screenshot.helper;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

/**
 * The stroke paints of the paint tools, one per colour and width, kept while the editor is open.
 */
public class ToolCache {
    private final Map<String, Paint> paints = new HashMap<>();

    public synchronized Paint getStrokePaint(int color, float width) {
        String key = color + "/" + width;
        Paint paint = paints.get(key);
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(color);
            paint.setStrokeWidth(width);
            paints.put(key, paint);
        }
        return paint;
    }

    public synchronized void clear() {
        paints.clear();
    }
}
