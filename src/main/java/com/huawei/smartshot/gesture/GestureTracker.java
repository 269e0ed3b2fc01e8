/*
 * Records one touch stroke as a list of timestamped points and judges whether that stroke closes
 * on itself. beginStroke resets all state and starts recording. addPoint keeps only points that
 * moved at least 3 pixels on some axis, adds up the path length and sets a squareness flag.
 * endStroke stops recording and turns the collected points into a stroke of the gesture.
 * isClosedGraphic needs endStroke to have run, since until then the gesture has no strokes, while
 * getPath reads the same point list at any time.
 */
package com.huawei.smartshot.gesture;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.gesture.GestureUtils;
import android.gesture.OrientedBoundingBox;
import android.graphics.Path;
import android.graphics.RectF;

import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.ArrayList;

/**
 * The type Gesture tracker.
 *
 */
public final class GestureTracker {
    /**
     * Only the starting capacity; the list grows past 100 points as needed.
     */
    private static final int INITIAL_POINTS_CAPACITY = 100;

    private static final float SQUARENESS_THRESHOLD = 0.15f;

    /**
     * Path length in pixels that must be passed before the squareness check starts running.
     */
    private static final float PATH_LENGTH_THRESHOLD = 200f;

    /**
     * Minimum movement on either axis for a point to be kept, so that small jitter adds no points.
     */
    private static final float DONT_PAINT_TOUCH_MOVEMENT = 3f;

    /**
     * Points of the current stroke, shared by getPath, the squareness check and endStroke, and
     * emptied by reset.
     */
    private final ArrayList<GesturePoint> mPoints;

    /**
     * Last accepted point, not the last raw event, so addPoint measures movement from the last
     * kept point.
     */
    private float mLastX = 0f;

    private float mLastY = 0f;

    /**
     * Once set, this flag and mSquareEnough stay true until reset, and mSquareEnough can only be
     * set after this one.
     */
    private boolean mLongEnough = false;

    private boolean mSquareEnough = false;

    private float mPathLength = 0f;

    /**
     * reset leaves this flag alone: beginStroke sets it and endStroke clears it, so addPoint calls
     * outside that window are ignored.
     */
    private boolean mRecording;

    /**
     * Null until beginStroke; it receives its stroke in endStroke.
     */
    private Gesture mGesture = null;

    public GestureTracker() {
        mPoints = new ArrayList<>(INITIAL_POINTS_CAPACITY);
        reset();
    }

    /**
     * 返回轨迹Path
     * @return
     */
    public Path getPath() {
        Path path = new Path();
        // A trace with fewer than four points gives an empty path.
        if (null == mPoints || mPoints.size() < 4) {
            return path;
        }

        for (GesturePoint point : mPoints) {
            if (null == point) {
                continue;
            }
            if (path.isEmpty()) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        return path;
    }

    /**
     * 判断是否是圈 region
     *
     * @return
     *        the boolean
     */
    public boolean isClosedGraphic() {
        // Strokes exist only after endStroke has run.
        if (null != mGesture && mGesture.getStrokesCount() > 0) {
            // Closed graphic
            if (isShortStroke(0.25f)) {
                ScreenshotLog
                        .info("GestureState", "Recognized Region Gesture, Threshold = 0.25f");
                return true;
            }

            if (isShortStroke(0.6f)) {
                ScreenshotLog.info("GestureState", "Recognized Region Gesture, Threshold = 0.6f");
                return true;
            }

            ScreenshotLog.info("GestureState", "isClosedGraphicPath false");
            return false;
        } else {
            ScreenshotLog.info("GestureState", "isClosedGraphicPath mGesture " + mGesture);
            return false;
        }
    }

    private boolean isShortStroke(float threshold) {
        return isShortStroke(mGesture, threshold);
    }

    /**
     * The stroke counts as closed when the distance from its start to its end is below threshold
     * times the diagonal of the gesture's bounding box.
     */
    private static boolean isShortStroke(Gesture gesture, float threshold) {
        if (gesture == null) {
            return false;
        }

        // Get the start and the end points
        float startEndDistance = 0f;
        if (null != gesture && gesture.getStrokes().size() > 0) {
            GestureStroke stroke = gesture.getStrokes().get(0);
            // The array holds interleaved x,y pairs, so the first two entries give the start and
            // the last two give the end.
            float[] points = stroke.points;
            if (points.length >= 4) {
                float xStart = points[0];
                float yStart = points[1];
                float xEnd = points[points.length - 2];
                float yEnd = points[points.length - 1];
                float dx = xStart - xEnd;
                float dy = yStart - yEnd;
                startEndDistance = (float) Math.sqrt(dx * dx + dy * dy);
            }
        }

        RectF rect = gesture.getBoundingBox();
        float height = rect.height();
        float width = rect.width();
        float diagonalLength = (float) Math.sqrt(height * height + width * width);
        return startEndDistance < threshold * diagonalLength;
    }

    /**
     * 重置
     */
    public void reset() {
        // mRecording is deliberately left as it is, so a reset during a stroke does not stop
        // recording.
        this.mLastX = 0f;
        this.mLastY = 0f;
        this.mPathLength = 0f;
        this.mLongEnough = false;
        this.mSquareEnough = false;
        this.mGesture = null;
        this.mPoints.clear();
    }

    /**
     * 开启绘制手势
     *
     * @param eventX
     *        the event x
     * @param eventY
     *        the event y
     * @param eventTime
     *        the event time
     */
    public void beginStroke(float eventX, float eventY, long eventTime) {
        reset();
        this.mRecording = true;
        this.mLastX = eventX;
        this.mLastY = eventY;
        // Each stroke gets a fresh Gesture, so isClosedGraphic only ever looks at the latest
        // stroke.
        this.mGesture = new Gesture();
        GesturePoint point = new GesturePoint(eventX, eventY, eventTime);
        this.mPoints.add(point);
    }

    /**
     * 绘制新点
     *
     * @param eventX
     *        the event x
     * @param eventY
     *        the event y
     * @param eventTime
     *        the event time
     */
    public void addPoint(float eventX, float eventY, long eventTime) {
        if (!this.mRecording) {
            return;
        }

        final float x = this.mLastX;
        final float y = this.mLastY;

        // Each axis is checked on its own: going from (100,100) to (102,102) is dropped because
        // both moves are 2, while going to (104,100) is kept because dx is 4.
        final float dx = Math.abs(eventX - x);
        final float dy = Math.abs(eventY - y);
        if (dx >= DONT_PAINT_TOUCH_MOVEMENT || dy >= DONT_PAINT_TOUCH_MOVEMENT) {
            this.mLastX = eventX;
            this.mLastY = eventY;
            this.mPoints.add(new GesturePoint(eventX, eventY, eventTime));

            if (!this.mLongEnough) {
                // Adds the straight-line length of the kept step, e.g. dx 3 and dy 4 add 5.
                float pathLength = this.mPathLength + (float) Math.sqrt(dx * dx + dy * dy);
                this.mPathLength = pathLength;
                if (pathLength > PATH_LENGTH_THRESHOLD) {
                    this.mLongEnough = true;
                }
            }

            if (this.mLongEnough && !this.mSquareEnough) {
                // The oriented box is recomputed over every point on each kept point until the
                // flag is set, so the cost grows with the stroke.
                final OrientedBoundingBox box = GestureUtils.computeOrientedBoundingBox(mPoints);
                if (box.squareness > SQUARENESS_THRESHOLD) {
                    this.mSquareEnough = true;
                }
            }
        }
    }

    /**
     * 停止绘制
     */
    public void endStroke() {
        this.mRecording = false;
        // Without an earlier beginStroke there is no gesture, and the points are not added.
        if (null != this.mGesture) {
            this.mGesture.addStroke(new GestureStroke(this.mPoints));
        }
    }

}
