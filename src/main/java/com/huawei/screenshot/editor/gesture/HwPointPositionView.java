/*
 * A custom view that draws the finger's track as a smoothed stroke and throws particle and
 * fading-sprite effects along it. Move events feed a five-point buffer that turns every few
 * samples into a cubic segment appended to the path. Each new segment is handed to the emitter
 * with the time since the previous one. onDraw paints the path, advances and draws the emitter,
 * and keeps invalidating while the path is non-empty so the animation runs for as long as the
 * stroke lasts. A second pointer or lifting the finger clears the path.
 */
package com.huawei.screenshot.editor.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public class HwPointPositionView extends View {
    private Path path = new Path();

    private Paint paint;

    private PointF[] points = new PointF[5];

    private int pointCount = 0;

    private ParticleEmitter emitter;

    private long lastTimeMillis;

    public HwPointPositionView(Context context) {
        super(context);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
        paint.setPathEffect(new CornerPathEffect(10));
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 33751446);
        // There are 2000 sprite slots and 2000 particle slots, and each emitAt call launches at
        // most 10 particles.
        emitter = new ParticleEmitter(2000, bitmap, 10);
        applyColors();
        for (int i = 0, length = points.length; i < length; i++) {
            points[i] = new PointF();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // A second pointer cancels the trace and returns the event unconsumed.
        if (event.getPointerCount() > 1) {
            path.reset();
            emitter.resetParticles();
            return false;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                pointCount++;
                // pointCount drops back to 1 after every segment, so it reaches only 4 here; this
                // check keeps the index inside the five-slot array.
                if (pointCount >= 5) {
                    postInvalidate();
                    return true;
                }
                points[pointCount].set(event.getX(), event.getY());
                if (pointCount == 4) {
                    // Point 3 becomes the midpoint of points 2 and 4, so consecutive cubic
                    // segments join smoothly; the last two points then seed the next segment as
                    // its start and first control point.
                    points[3].set((points[2].x + points[4].x) / 2, (points[2].y + points[4].y) / 2);
                    path.moveTo(points[0].x, points[0].y);
                    path.cubicTo(points[1].x, points[1].y, points[2].x, points[2].y, points[3].x, points[3].y);
                    points[0].set(points[3]);
                    points[1].set(points[4]);
                    pointCount = 1;
                    long currentTimeMillis = System.currentTimeMillis();
                    // Every segment begins with moveTo and so forms its own contour, and
                    // emitAlongPath uses only the last contour, the segment just added.
                    emitter.emitAlongPath(path, currentTimeMillis - lastTimeMillis);
                    lastTimeMillis = currentTimeMillis;
                }
                emitter.emitAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_DOWN:
                applyColors();
                lastTimeMillis = System.currentTimeMillis();
                pointCount = 0;
                points[0].set(event.getX(), event.getY());
                emitter.emitAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap or short move leaves the path empty and gets one particle burst, while a
                // drawn stroke stops its particles instead.
                if (path.isEmpty()) {
                    emitter.emitAt(event.getX(), event.getY());
                } else {
                    emitter.resetParticles();
                }
                path.reset();
                break;
        }
        postInvalidate();
        return true;
    }

    private void applyColors() {
        int penColor = Color.parseColor("#00bcd4");
        paint.setColor(penColor);
        int fillColor = Color.parseColor("#b2ebf2");
        emitter.setColor(fillColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        canvas.drawPath(path, paint);
        emitter.update();
        emitter.draw(canvas);
        if (path.isEmpty()) {
            return;
        }
        // Redrawing continues only while a stroke is in progress; after the path is reset, sprites
        // and particles stop animating until the next invalidation.
        invalidate();
    }
}
