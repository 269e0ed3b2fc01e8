/*
 * A view that draws the finger trace as smoothed cubic segments and decorates it with sparkles and
 * particles. onTouchEvent shifts each coordinate by the shared controller's offsets and buffers up
 * to five points. Whenever the window fills, it appends one cubic segment to mPath and asks the
 * ParticleEmitter to place sparkles along that segment. onDraw paints the path, advances and draws
 * the emitter, and keeps asking for redraws while the path is not empty. A touch with more than
 * one finger clears the trace.
 */
package com.huawei.smartshot.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.smartshot.CustomController;

/**
 * The type Hw point position view.
 *
 */
public class HwPointPositionView extends View {

    /**
     * Sliding window of points: slot 0 starts the segment, slots 1 and 2 are control points, slot
     * 3 is the end and slot 4 is the newest event.
     */
    private PointF[] mPoints = new PointF[5];

    private CustomController mCustomController;

    private ParticleEmitter mParticleEmitter;

    /**
     * Index of the last filled slot in mPoints.
     */
    private int mPointCount = 0;

    private Path mPath = new Path();

    private Paint mPaint;

    /**
     * Time of the last sparkle emission, used as the interval handed to emitAlongPath.
     */
    private long mLastTime;

    /**
     * Instantiates a new Hw point position view.
     *
     * @param context
     *        the context
     */
    public HwPointPositionView(Context context) {
        super(context);
        // The controller's offsets are added to every event coordinate before it is stored or
        // drawn.
        mCustomController = CustomController.getInstance();
        // 初始化轨迹画笔
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(10.0F);
        mPaint.setAntiAlias(true);
        PathEffect effect = new CornerPathEffect(10.0F);
        mPaint.setPathEffect(effect);

        // 初始化粒子
        // particle drawable resource
        Bitmap particleBitmap = BitmapFactory.decodeResource(getResources(), 33751446);
        // 2000 particle and sparkle slots each, with at most 10 particles launched per emitAt.
        mParticleEmitter = new ParticleEmitter(2000, particleBitmap, 10);
        // 设置粒子的颜色
        setColor();
        // Every slot is filled up front, because onTouchEvent calls set() on the slots and never
        // allocates them.
        for (int i = 0, count = mPoints.length; i < count; i++) {
            mPoints[i] = new PointF();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            // With more than one finger, the trace and the particles are cleared and the event is
            // not consumed; sparkles already started keep running.
            if (event.getPointerCount() > 1) {
                mPath.reset();
                mParticleEmitter.deactivateAll();
                return false;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setColor();
                    mLastTime = System.currentTimeMillis();
                    // A new touch restarts the window at slot 0.
                    mPointCount = 0;
                    float eventX = event.getX() + mCustomController.getOffsetX();
                    float eventY = event.getY() + mCustomController.getOffsetY();
                    mPoints[mPointCount].set(eventX, eventY);
                    mParticleEmitter.emitAt(eventX, eventY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mPointCount++;
                    if (mPointCount >= 5) {
                        break;
                    }
                    eventX = event.getX() + mCustomController.getOffsetX();
                    eventY = event.getY() + mCustomController.getOffsetY();

                    mPoints[mPointCount].set(eventX, eventY);

                    // The end point is replaced by the midpoint of slots 2 and 4, e.g. (20,0) and
                    // (40,40) give (30,20), so the next segment starts on the line from 2 to 4 and
                    // joins smoothly. Slots 0 and 1 then take the old 3 and 4, so the next three
                    // moves fill slots 2 to 4.
                    if (mPointCount == 4) {
                        mPoints[3].set((mPoints[2].x + mPoints[4].x) / 2,
                                (mPoints[2].y + mPoints[4].y) / 2);

                        // Each segment begins with moveTo and so forms its own contour, which
                        // emitAlongPath depends on to find the newest segment.
                        mPath.moveTo(mPoints[0].x, mPoints[0].y);
                        mPath.cubicTo(mPoints[1].x, mPoints[1].y,
                                mPoints[2].x, mPoints[2].y,
                                mPoints[3].x, mPoints[3].y);

                        mPoints[0].set(mPoints[3]);
                        mPoints[1].set(mPoints[4]);
                        mPointCount = 1;

                        long time = System.currentTimeMillis();
                        // Time since the previous segment, or since the touch went down, decides
                        // how long the new sparkles live.
                        mParticleEmitter.emitAlongPath(mPath, time - mLastTime);
                        mLastTime = time;
                    }
                    mParticleEmitter.emitAt(eventX, eventY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A touch that drew no segment gets a burst of particles at the lift point;
                    // otherwise the particles are cut off. Resetting the path ends the redraw loop
                    // in onDraw.
                    if (mPath.isEmpty()) {
                        eventX = event.getX() + mCustomController.getOffsetX();
                        eventY = event.getY() + mCustomController.getOffsetY();
                        mParticleEmitter.emitAt(eventX, eventY);
                    } else {
                        mParticleEmitter.deactivateAll();
                    }
                    mPath.reset();
                    break;
                default:
                    break;
            }

            postInvalidate();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same fixed colours are applied on every touch-down.
     */
    private void setColor() {
        int pathColor = Color.parseColor("#00bcd4");
        mPaint.setColor(pathColor);
        int particleColor = Color.parseColor("#b2ebf2");
        mParticleEmitter.setTint(particleColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        canvas.drawPath(mPath, mPaint);
        // Called once per frame: particles move a fixed step per call, while sparkles age by
        // wall-clock time.
        mParticleEmitter.update();
        mParticleEmitter.drawAll(canvas);
        // Redrawing continues only while a path exists. Once the path is cleared, the invalidate
        // loop ends.
        if (!mPath.isEmpty()) {
            invalidate();
        }
    }
}
