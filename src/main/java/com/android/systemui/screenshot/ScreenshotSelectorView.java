/*
 * Defines a view that prepares two paints in its constructor: a black dimming paint at partial
 * alpha, and a paint whose CLEAR transfer mode erases the pixels it covers.
 */
package com.android.systemui.screenshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class ScreenshotSelectorView extends View {
    private final Paint dimPaint;

    private final Paint clearPaint;

    public ScreenshotSelectorView(Context context) {
        this(context, null);
    }

    public ScreenshotSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dimPaint = new Paint(-16777216);
        // Alpha runs from 0 to 255, so 160 leaves the dimming paint partly see-through.
        this.dimPaint.setAlpha(160);
        this.clearPaint = new Paint(0);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        throw null;
    }
}
