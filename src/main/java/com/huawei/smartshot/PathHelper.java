/*
 * Cuts a freehand path down to a closed loop, closes it with a curve and gives the bounds used for
 * cropping. smoothPath samples the path at 100 evenly spaced points and looks for a place where
 * the stroke crosses or nearly reaches itself. It tests sampled segments with segmentsIntersect
 * and rebuilds the chosen run of points as straight lines with subPath. addClosingCurve joins a
 * path's end back to its start with a cubic curve that follows the end tangents. The vector
 * helpers work on PointF values and keep no state.
 */
package com.huawei.smartshot;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import com.huawei.screenshot.utils.ScreenshotLog;

public class PathHelper {
    /**
     * The CORDIFORM mode gets a fixed rectangle without looking at the path. Other modes get the
     * path's computed bounds, or an empty rectangle and a warning when the path is null.
     */
    public static RectF getPathBounds(Path path, SmartShotModel.CropMode cropMode) {
        RectF bounds = new RectF();
        if (cropMode == SmartShotModel.CropMode.CORDIFORM) {
            return new RectF(117.17208f, 251.17088f, 607.60443f, 688.2516f);
        }
        if (path != null) {
            path.computeBounds(bounds, true);
            return bounds;
        }
        ScreenshotLog.warn("PathHelper", "getPathBounds with null path");
        return bounds;
    }

    public static Path smoothPath(Path path) {
        if (path == null) {
            return path;
        }
        PathMeasure pathMeasure = new PathMeasure(path, false);
        int count = 100;
        PointF[] points = new PointF[100];
        float[] previousPos = new float[2];
        float[] currentPos = new float[2];
        // Samples are spaced by arc length. A 500-pixel path gives a step of 5, so samples fall at
        // 0, 5, … 495, and the last one is one step short of the path's end.
        float step = pathMeasure.getLength() / 100;
        pathMeasure.getPosTan(0.0f, previousPos, null);
        points[0] = toPointF(previousPos);
        int index = 1;
        // Sample the path and cut it where its last part crosses an earlier part
        while (true) {
            Path result = null;
            if (index >= 100) {
                break;
            }
            pathMeasure.getPosTan((index - 1) * step, previousPos, null);
            pathMeasure.getPosTan(index * step, currentPos, null);
            points[index] = toPointF(currentPos);
            // Only samples 76 to 99 are tested, each against earlier segments that end well before
            // it. For index 80 the bound is 0.75*80-3 = 57, so starts 0 to 56 are tried and
            // neighbouring segments are left out.
            if (index > 0.75f * 100) {
                int start = 0;
                while (true) {
                    if (start < (0.75f * index) - 3.0f) {
                        PointF point = points[start];
                        int next = start + 1;
                        if (segmentsIntersect(point, points[next], toPointF(previousPos), toPointF(currentPos), 1)) {
                            // On the first crossing, the loop runs from the point after the
                            // crossed segment's start to the point before the current segment, and
                            // the tails outside the crossing are dropped.
                            result = subPath(points, next, index - 1);
                            break;
                        }
                        start = next;
                    } else {
                        break;
                    }
                }
            }
            if (result != null) {
                return result;
            }
            index++;
        }
        // With no self-crossing, the line from the second sample back past the first is tested
        // against tail segments, from the last one down to index 76. Either line may run up to ten
        // segment lengths. The first hit keeps points 0 to that end.
        PointF secondPoint = points[1];
        PointF firstPoint = points[0];
        for (int end = count - 1; end > 100 * 0.75f; end--) {
            if (segmentsIntersect(secondPoint, firstPoint, points[end - 1], points[end], 10)) {
                return subPath(points, 0, end);
            }
        }
        // Next, the line from the last sample toward the one before it is tested against segments
        // starting at 1 to 24. If nothing matches, the input path is returned, not the sampled
        // copy.
        PointF lastPoint = points[100 - 1];
        PointF beforeLastPoint = points[(100 - 1) - 1];
        int begin = 1;
        while (true) {
            if (begin >= 100 * 0.25f) {
                return path;
            }
            PointF beginPoint = points[begin];
            int previous = begin - 1;
            if (segmentsIntersect(lastPoint, beforeLastPoint, points[previous], beginPoint, 10)) {
                return subPath(points, begin, 100 - 1);
            }
            begin++;
        }
    }

    private static float cross(PointF first, PointF second) {
        return (first.x * second.y) - (first.y * second.x);
    }

    private static boolean isNearZero(float value) {
        return Math.abs(value) < 1.0E-8;
    }

    private static float dot(PointF first, PointF second) {
        return (first.x * second.x) + (first.y * second.y);
    }

    private static PointF subtract(PointF minuend, PointF subtrahend) {
        return new PointF(minuend.x - subtrahend.x, minuend.y - subtrahend.y);
    }

    private static PointF toPointF(float[] position) {
        return new PointF(position[0], position[1]);
    }

    /**
     * Line-parameter test. Each line's parameter must lie in 0..limit, counted from its start.
     * With 1, the segments themselves cross. With 10, lines that meet up to ten lengths beyond
     * either start also count.
     */
    private static boolean segmentsIntersect(PointF start1, PointF end1, PointF start2, PointF end2, int limit) {
        PointF direction1 = subtract(end1, start1);
        PointF direction2 = subtract(end2, start2);
        PointF startOffset = subtract(start2, start1);
        float directionCross = cross(direction1, direction2);
        float offsetCross1 = cross(startOffset, direction1);
        float offsetCross2 = cross(startOffset, direction2);
        // When the lines are collinear, the second segment is projected onto the first and must
        // lie wholly inside it, whatever the limit.
        if (isNearZero(directionCross) && isNearZero(offsetCross1)) {
            float lengthSquared = dot(direction1, direction1);
            if (lengthSquared <= 0.0f) {
                return false;
            }
            float startParam = dot(startOffset, direction1) / lengthSquared;
            float endParam = (dot(direction2, direction1) / lengthSquared) + startParam;
            if (endParam < startParam) {
                float swap = endParam;
                endParam = startParam;
                startParam = swap;
            }
            if (!(startParam >= 0.0f) || !(endParam <= 1.0f)) {
                return false;
            }
            return true;
        } else if (isNearZero(directionCross) && !isNearZero(offsetCross1)) {
            return false;
        } else {
            // For (0,0)-(2,0) against (1,-1)-(1,1), the direction cross is 4 and both offset
            // crosses are 2. Each parameter is then 0.5, so the segments cross.
            float param1 = offsetCross2 / directionCross;
            float param2 = offsetCross1 / directionCross;
            return param1 >= 0.0f && param1 < limit && param2 >= 0.0f && param2 < limit;
        }
    }

    private static Path subPath(PointF[] points, int from, int to) {
        Path path = new Path();
        int length = points.length;
        // An out-of-range index gives an empty path. The first point is both moved to and drawn
        // to, and when from is greater than to, only the move is left.
        if (from < 0 || from >= length || to < 0 || to >= length) {
            return path;
        }
        PointF first = points[from];
        path.moveTo(first.x, first.y);
        while (from <= to) {
            PointF point = points[from];
            path.lineTo(point.x, point.y);
            from++;
        }
        return path;
    }

    public static Path addClosingCurve(Path path) {
        if (path == null) {
            return path;
        }
        Path closedPath = new Path(path);
        PathMeasure pathMeasure = new PathMeasure(closedPath, false);
        float[] endPos = new float[2];
        float[] startPos = new float[2];
        float[] endTan = new float[2];
        float[] startTan = new float[2];
        float length = pathMeasure.getLength();
        pathMeasure.getPosTan(0.0f, startPos, null);
        pathMeasure.getPosTan(length, endPos, endTan);
        // Each handle is a quarter of the straight gap between end and start. A start at (0,0) and
        // an end at (30,40) are 50 apart, so each handle is 12.5.
        float handleLength = ((float) Math.sqrt((((startPos[0] - endPos[0]) * (startPos[0] - endPos[0])) + ((startPos[1] - endPos[1]) * (startPos[1] - endPos[1]))))) / 4.0f;
        // The start tangent is read 10 units along the path. The first control point continues
        // past the end along its tangent and the second lies behind the start, so the closing
        // curve runs in line with the stroke at both joins.
        pathMeasure.getPosTan(10.0f, null, startTan);
        float[] control1 = new float[2];
        float[] control2 = new float[2];
        control1[0] = endPos[0] + (endTan[0] * handleLength);
        control1[1] = endPos[1] + (handleLength * endTan[1]);
        control2[0] = startPos[0] - (startTan[0] * handleLength);
        control2[1] = startPos[1] - (handleLength * startTan[1]);
        closedPath.moveTo(endPos[0], endPos[1]);
        closedPath.cubicTo(control1[0], control1[1], control2[0], control2[1], startPos[0], startPos[1]);
        closedPath.close();
        return closedPath;
    }
}
