/*
 * Draws a filled shape with rounded bottom corners whose top edge is one quadratic curve rising
 * toward the view's top center. setHeight must run before drawing, since onDraw builds the path
 * from the height stored there and the width recorded by onMeasure, not from the measured height.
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
 * @Description class ArcViewDown
 */
public class ArcViewDown extends View {

    private int backgroundColor;

    private int height;

    private int width;

    private final Paint paint;

    private final Path path;

    private final RectF leftArcRect;

    private final RectF rightArcRect;

    private int curveY;

    private int margin;

    private int sweepAngle;

    private int startAngle;

    private boolean firstMeasure;

    private final int radius;

    private final int diameter;

    /**
     * Static, so the value computed by setHeight is shared by every instance and becomes the
     * starting curveY of any ArcViewDown constructed afterwards.
     */
    private static int arcOffset = 80;

    public ArcViewDown(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        path = new Path();
        leftArcRect = new RectF();
        rightArcRect = new RectF();
        margin = 6;
        sweepAngle = 90;
        startAngle = 180;
        firstMeasure = true;
        backgroundColor = context.getColor(R.color.background_color);
        curveY = arcOffset;
        margin = ScreenshotUtil.dpToPx(context, 2);
        radius = context.getResources().getDimensionPixelSize(R.dimen.bg_screenshot_preview_radius_inner);
        diameter = radius + radius;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * @param heightValue set height value
     */
    public void setHeight(int heightValue) {
        height = heightValue;
        // For example a height of 500 gives an offset of 100, so the curve meets both side edges
        // at y 400.
        arcOffset = (int) (height * 0.2f);
        curveY = height - arcOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(backgroundColor);
        paint.setAlpha(0);
        path.reset();
        // The outline runs along the bottom edge, through the bottom-right arc from 90 back to 0
        // degrees, up the right edge, across the curve, down the left edge and through the
        // bottom-left arc from 180 back to 90 degrees.
        path.moveTo(radius, height);
        path.lineTo(width - diameter - margin, height);
        rightArcRect.set(width - diameter - margin, height - diameter, width - margin, height);
        path.arcTo(rightArcRect, sweepAngle, -sweepAngle);
        path.lineTo(width - margin, curveY);
        // The control point at y 0 pulls the middle of the curve up toward the top edge.
        path.quadTo(width / 2f, 0, 0, curveY);
        path.lineTo(0, height - radius);
        leftArcRect.set(0, height - diameter, diameter, height);
        path.arcTo(leftArcRect, startAngle, -sweepAngle);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredHeight = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Width and height are taken from the spec only in EXACTLY mode; otherwise the previous
        // width and the setHeight value are kept.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        }
        if (firstMeasure) {
            firstMeasure = false;
        }
        setMeasuredDimension(width, measuredHeight);
    }
}
