/*
 * Draws a filled shape with rounded top corners whose bottom edge is a quadratic curve sagging
 * toward the view's bottom center. The view is only as tall as an exact height spec makes it, and
 * that same height is the curve's control point.
 */
package com.android.systemui.screenshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.android.systemui.screenshot.util.ScreenshotUtil;
import com.huawei.HwMultiScreenShot.R;

/**
 * @Description class ArcViewUp
 */
public class ArcViewUp extends View {
    private int backgroundColor;

    private final Paint paint;

    private final Path path;

    private final RectF bottomLeftRect;

    private final RectF topRightRect;

    private int width;

    private int curveHeight;

    private int curveY;

    private final int margin;

    private final int radius;

    private final int diameter;

    public ArcViewUp(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        path = new Path();
        bottomLeftRect = new RectF();
        topRightRect = new RectF();
        backgroundColor = context.getColor(R.color.background_color);
        // Both side edges end at this fixed y, where the bottom curve starts and finishes.
        curveY = 80;
        margin = ScreenshotUtil.dpToPx(context, 2);
        radius = context.getResources().getDimensionPixelSize(R.dimen.bg_screenshot_preview_radius_inner);
        diameter = radius + radius;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backgroundColor);
        paint.setAlpha(0);
        path.reset();
        // The outline runs along the top edge, through the top-right arc from 270 to 360 degrees,
        // down the right edge, across the curve, up the left edge and through the top-left arc
        // from 180 to 270 degrees.
        path.moveTo(radius, 0f);
        path.lineTo(width - radius - margin, 0f);
        topRightRect.set(width - diameter - margin, 0f, width - margin, diameter);
        path.arcTo(topRightRect, 270f, 90f);
        path.lineTo(width - margin, curveY);
        path.quadTo(width / 2f, curveHeight, 0, curveY);
        path.lineTo(0f, radius);
        bottomLeftRect.set(0f, 0f, diameter, diameter);
        path.arcTo(bottomLeftRect, 180f, 90f);
        path.lineTo(radius, 0f);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        // Without an EXACTLY height spec, curveHeight keeps its last value, which is 0 before any
        // exact measure, giving a measured height of 0.
        if (heightMode == MeasureSpec.EXACTLY) {
            curveHeight = heightSize;
        }
        setMeasuredDimension(width, curveHeight);
    }
}
