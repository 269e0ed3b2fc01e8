/*
 * Trims a drawn path where it crosses itself, and closes an open path with a cubic curve.
 * smoothPath resamples the path into 100 points and tests late segments against early ones with
 * segmentsIntersect. It returns the polyline between crossing points, or the input when nothing
 * crosses. buildCubicClosure works on a copy and joins the end back to the start along both end
 * tangents, while PointSegment carries the allowed parameter range of each tested segment.
 */
package com.huawei.screenshot.utils;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

/**
 * 曲线路径的自交裁剪与封闭
 */
public class PathSmoothUtils {
    private static float crossProduct(PointF first, PointF second) {
        return (first.x * second.y) - (first.y * second.x);
    }

    private static float dotProduct(PointF first, PointF second) {
        return (first.x * second.x) + (first.y * second.y);
    }

    private static boolean isNearZero(float value) {
        return Math.abs(value) < 1.0E-8f;
    }

    /**
     * Builds a polyline through points start..end inclusive; the first point is drawn twice
     * (moveTo, then lineTo), adding a zero-length piece. Any index out of range yields an empty
     * Path, and start greater than end yields only the moveTo.
     */
    private static Path subPath(PointF[] points, int start, int end) {
        Path path = new Path();
        int length = points.length;
        if (start >= 0 && start < length && end >= 0 && end < length) {
            PointF startPoint = points[start];
            path.moveTo(startPoint.x, startPoint.y);
            for (int index = start; index <= end; index++) {
                PointF point = points[index];
                path.lineTo(point.x, point.y);
            }
        }
        return path;
    }

    private static PointF subtract(PointF minuend, PointF subtrahend) {
        return new PointF(minuend.x - subtrahend.x, minuend.y - subtrahend.y);
    }

    private static PointF toPoint(float[] coordinates) {
        return new PointF(coordinates[0], coordinates[1]);
    }

    public static Path smoothPath(Path path) {
        if (path == null) {
            return null;
        }
        // Samples sit at distances 0, L/100, ..., 99L/100, so pointFs[99] lies one step short of
        // the true end. A zero-length path gives one repeated point; every segment is then
        // degenerate, segmentsIntersect returns false and the input comes back.
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        final PointF[] pointFs = new PointF[100];
        final float pathLength = pathMeasure.getLength();
        final float segmentLength = pathLength / 100;
        final float[] pos1 = new float[2];
        final float[] pos2 = new float[2];
        Path mainSection = null;

        // 步骤1: 路径分段采样与交叉检测
        for (int i = 1; i < 100; i++) {
            pathMeasure.getPosTan((i - 1) * segmentLength, pos2, null);
            pathMeasure.getPosTan(i * segmentLength, pos1, null);
            if (i == 1) {
                pointFs[0] = toPoint(pos2);
            }
            pointFs[i] = toPoint(pos1);

            // Only from sample 76 on is the newest segment tested, against segments j..j+1 with j
            // below 0.75*i - 3, so near neighbours are not counted as crossings; at i = 76 that is
            // j = 0..53. A hit keeps points j+1..i-1, the loop between the crossing segments, and
            // later hits overwrite it, so the last one found wins.
            if (i > 75) {
                for (int j = 0; j < (0.75f * i) - 3; j++) {
                    PointF p11 = pointFs[j];
                    PointF p12 = pointFs[j + 1];
                    PointF p21 = toPoint(pos2);
                    PointF p22 = toPoint(pos1);
                    if (segmentsIntersect(new PointSegment(p11, p12, 1), new PointSegment(p21, p22, 1))) {
                        mainSection = subPath(pointFs, j + 1, i - 1);
                    }
                }
            }
        }

        if (mainSection != null) {
            return mainSection;
        }

        // 步骤2: 第二轮交叉检测
        // 从尾部向前遍历，查找与起始段相交的段
        for (int i = 99; i > 75; i--) {
            PointF p21 = pointFs[i - 1];
            PointF p22 = pointFs[i];

            PointF p1 = pointFs[1];
            PointF p2 = pointFs[0];

            if (segmentsIntersect(new PointSegment(p1, p2, 10), new PointSegment(p21, p22, 1))) {
                return subPath(pointFs, 0, i);
            }
        }

        // 从头部向后遍历，查找与末尾段相交的段
        for (int i = 1; i < 25; i++) {
            PointF p21 = pointFs[i - 1];
            PointF p22 = pointFs[i];

            PointF p1 = pointFs[99];
            PointF p2 = pointFs[98];
            if (segmentsIntersect(new PointSegment(p1, p2, 10), new PointSegment(p21, p22, 1))) {
                return subPath(pointFs, i, 99);
            }
        }

        // 步骤3: 未找到相交，返回原路径
        return path;
    }

    /**
     * 用三次贝塞尔曲线封闭路径
     *
     * @param source 原路径
     * @return 封闭后的路径
     */
    public static Path buildCubicClosure(Path source) {
        if (source == null) {
            return source;
        }
        // Works on a copy so the caller's path is untouched; pos2 becomes the start point and pos1
        // the end point with its tangent tan1.
        Path path = new Path(source);
        final PathMeasure pathMeasure = new PathMeasure(path, false);
        final float[] pos1 = new float[2];
        final float[] pos2 = new float[2];
        final float[] tan1 = new float[2];
        final float[] tan2 = new float[2];

        final float pathLength = pathMeasure.getLength();
        pathMeasure.getPosTan(0, pos2, null);
        pathMeasure.getPosTan(pathLength, pos1, tan1);

        final float dx = pos2[0] - pos1[0];
        final float dy = pos2[1] - pos1[1];
        int div = 4;
        // Control arms are a quarter of the gap between end and start: an end at (0,0) and a start
        // at (40,0) give arms of 10.
        final float helperWeight = (float) Math.sqrt(dx * dx + dy * dy) / div;
        // The start tangent is read 10 units in rather than at 0; PathMeasure pins distances to
        // the path length, so on shorter paths this is the tangent at the end.
        pathMeasure.getPosTan(10, null, tan2);

        // 动态计算控制点
        float[] controlPoint1 = new float[2];
        float[] controlPoint2 = new float[2];
        controlPoint1[0] = pos1[0] + tan1[0] * helperWeight;
        controlPoint1[1] = pos1[1] + tan1[1] * helperWeight;
        // controlPoint1 continues forward along the end tangent and controlPoint2 sits behind the
        // start along its tangent, so the curve leaves the end and meets the start without a kink.
        controlPoint2[0] = pos2[0] - tan2[0] * helperWeight;
        controlPoint2[1] = pos2[1] - tan2[1] * helperWeight;

        // moveTo opens a new contour at the end point, so the cubic and close() act on that
        // contour alone.
        path.moveTo(pos1[0], pos1[1]);
        path.cubicTo(controlPoint1[0], controlPoint1[1], controlPoint2[0], controlPoint2[1], pos2[0], pos2[1]);
        path.close();
        return path;
    }

    /**
     * Solves first.start + t*r = second.start + u*s, with r and s the direction vectors: t =
     * (offset x s)/(r x s) and u = (offset x r)/(r x s). For (0,0)->(2,0) and (1,-1)->(1,1), r x s
     * = 4 and both numerators are 2, so t = u = 0.5 and the result is true.
     */
    private static boolean segmentsIntersect(PointSegment first, PointSegment second) {
        PointF firstDirection = subtract(first.endPoint, first.startPoint);
        PointF secondDirection = subtract(second.endPoint, second.startPoint);
        PointF startOffset = subtract(second.startPoint, first.startPoint);
        float denominator = crossProduct(firstDirection, secondDirection);
        float offsetCrossFirst = crossProduct(startOffset, firstDirection);
        float offsetCrossSecond = crossProduct(startOffset, secondDirection);
        // On one line: second is projected onto first as parameters along first, and the result is
        // true only when all of second lies within first's 0..1 span; the ratio fields play no
        // part here.
        if (isNearZero(denominator) && isNearZero(offsetCrossFirst)) {
            // 共线时比较投影区间
            float lengthSquared = dotProduct(firstDirection, firstDirection);
            if (lengthSquared <= 0.0f) {
                return false;
            }
            float rangeStart = dotProduct(startOffset, firstDirection) / lengthSquared;
            float rangeEnd = (dotProduct(secondDirection, firstDirection) / lengthSquared) + rangeStart;
            if (rangeEnd < rangeStart) {
                float temp = rangeEnd;
                rangeEnd = rangeStart;
                rangeStart = temp;
            }
            return rangeStart >= 0.0f && rangeEnd <= 1.0f;
        } else if (!isNearZero(denominator) || isNearZero(offsetCrossFirst)) {
            float firstParam = offsetCrossSecond / denominator;
            float secondParam = offsetCrossFirst / denominator;
            return secondParam >= 0.0f && secondParam < ((float) second.ratio) && firstParam >= 0.0f && firstParam < ((float) first.ratio);
        } else {
            return false;
        }
    }
}
