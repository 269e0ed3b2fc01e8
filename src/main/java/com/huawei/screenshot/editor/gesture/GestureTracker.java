/*
 * Records one touch stroke as timed points and judges whether it closes on itself like an
 * encircled region. startStroke clears earlier state and opens a new Gesture, addPoint appends
 * points while recording, and endStroke wraps the collected points into the gesture's single
 * stroke. recognizeRegion and isClosed read that stroke, so they return false until endStroke has
 * run. toPath reads the raw point list and works at any time. Along the way, addPoint sets flags
 * for the length travelled and the squareness of the oriented bounding box.
 */
package com.huawei.screenshot.editor.gesture;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.gesture.GestureUtils;
import android.gesture.OrientedBoundingBox;
import android.graphics.Path;
import android.graphics.RectF;

import com.huawei.screenshot.utils.ScreenshotLog;

import java.util.ArrayList;

public final class GestureTracker {

    private boolean recording;

    private float lastX = 0;

    private float lastY = 0;

    private boolean hasLength = false;

    private boolean hasShape = false;

    private float totalLength = 0.0f;

    private Gesture gesture = null;

    private final ArrayList points = new ArrayList<GesturePoint>(100);

    public GestureTracker() {
        reset();
    }

    /**
     * Checks whether the distance between the first stroke's start and end points
     * is shorter than the given fraction of the bounding box diagonal.
     *
     * @param threshold fraction of the bounding box diagonal
     * @return true if the stroke is considered closed
     */
    private boolean isClosed(float threshold) {
        if (gesture == null) {
            return false;
        }
        // The gap stays 0 for a stroke with fewer than two points, since the array holds flattened
        // x,y pairs; such a stroke counts as closed only when its bounding box has a non-zero
        // diagonal.
        float gap = 0f;
        if (gesture != null && gesture.getStrokes().size() > 0) {
            GestureStroke stroke = gesture.getStrokes().get(0);
            float[] points = stroke.points;
            if (points.length >= 4) {
                float startingPointX = points[0];
                float startingPointY = points[1];
                float endingPointX = points[points.length - 2];
                float endingPointY = points[points.length - 1];
                float dX = startingPointX - endingPointX;
                float dY = startingPointY - endingPointY;
                gap = (float) Math.sqrt(dY * dY + dX * dX);
            }
        }
        RectF bBox = gesture.getBoundingBox();
        float height = bBox.height();
        float width = bBox.width();
        // Example: a 300 by 400 box has a diagonal of 500, so at threshold 0.25 a start-to-end gap
        // under 125 px counts as closed.
        return gap < (float) Math.sqrt(width * width + height * height)
            * threshold;
    }

    public Path toPath() {
        Path path = new Path();
        if (points == null || points.size() < 4) {
            return path;
        }
        GesturePoint[] dataPoints = new GesturePoint[points.size()];
        points.toArray(dataPoints);
        for (GesturePoint point : dataPoints) {
            if (point == null) {
                continue;
            }
            // The first non-null point starts the path and each later one adds a straight segment.
            if (path.isEmpty()) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        return path;
    }

    public boolean recognizeRegion() {
        if (gesture == null || gesture.getStrokesCount() <= 0) {
            return false;
        }
        // Any gap under 0.25 of the diagonal also lies under 0.6, so the result is true exactly
        // when the gap is below 0.6 of the diagonal; the threshold only changes the log line.
        if (isClosed(0.25f)) {
            ScreenshotLog.info("GestureState", "Recognized Region"
                + " Gesture, Threshold = 0.25f");
            return true;
        }
        if (isClosed(0.6f)) {
            ScreenshotLog.info("GestureState", "Recognized Region"
                + " Gesture, Threshold = 0.6f");
            return true;
        }
        return false;
    }

    /**
     * recording is left as is; only startStroke and endStroke change it.
     */
    public void reset() {
        lastX = 0;
        lastY = 0;
        totalLength = 0;
        hasLength = false;
        hasShape = false;
        gesture = null;
        points.clear();
    }

    public void startStroke(float x, float y, long timestamp) {
        reset();
        recording = true;
        lastX = x;
        lastY = y;
        gesture = new Gesture();
        points.add(new GesturePoint(x, y, timestamp));
    }

    public void addPoint(float x, float y, long timestamp) {
        if (!recording) {
            return;
        }
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        // Moves under 3 px on both axes are dropped, so jitter adds neither points nor length, and
        // lastX/lastY stay at the last accepted point.
        if (dx >= 3 || dy >= 3) {
            lastX = x;
            lastY = y;
            points.add(new GesturePoint(x, y, timestamp));
            // Length is summed only until it first exceeds 200 px; after that hasLength stays set
            // until reset.
            if (!hasLength) {
                totalLength += (float) Math.sqrt(dy * dy + dx * dx);
                if (totalLength > 200.0f) {
                    hasLength = true;
                }
            }
            // Once the stroke is long enough, the oriented bounding box of all points so far is
            // recomputed on each accepted point until its squareness exceeds 0.15.
            if (hasLength && !hasShape) {
                OrientedBoundingBox box =
                    GestureUtils.computeOrientedBoundingBox(points);
                if (box.squareness > 0.15f) {
                    hasShape = true;
                }
            }
        }
    }

    public void endStroke() {
        recording = false;
        // The gesture exists only after startStroke, so endStroke without it leaves points
        // unwrapped.
        if (gesture != null) {
            gesture.addStroke(new GestureStroke(points));
        }
    }
}
