/*
 * Builds a Path from a text file of points for debugging. Each line of two numbers becomes a
 * vertex: the first is reached by moveTo and the rest are joined by straight lines. Read errors
 * are logged, and any points parsed before the failure are still used.
 */
package com.huawei.smartshot;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.huawei.HwMultiScreenShot.ExternalStorageFileCompat;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

public class DebugPathLoader {
    public static final int DEFAULT_VALUE = 0;
    private static final Paint mPintCache = new Paint();

    /**
     * Tokens after the second are ignored, and a line with fewer than two space-separated tokens
     * is skipped. A token that is not a number stops the whole read, so later lines are dropped.
     * An empty or unreadable file gives an empty path.
     */
    public static Path readDebugPath(String filePath){
        File file = ExternalStorageFileCompat.createFile(filePath);
        ArrayList<PointF> pointList = new ArrayList<>();
        // each line holds an "x y" point pair separated by a space
        try(Scanner readerFromFile = new Scanner(file,"utf-8")){
            while (readerFromFile.hasNextLine()) {
                String line = readerFromFile.nextLine();
                String[] points = line.split(" ");
                if(points.length < 2){
                    continue;
                }
                pointList.add(new PointF(Float.parseFloat(points[0]), Float.parseFloat(points[1])));
            }
        }catch (IOException e){
            ScreenshotLog.error("SmartShotDebug","ReadPath() Failed to read debug path because file not found");
        }catch (NumberFormatException e){
            ScreenshotLog.error("SmartShotDebug","ReadPath() Failed to read debug path because NumberFormatException");
        }
        PointF[] pointFS = pointList.toArray(new PointF[pointList.size()]);
        Path returnPath = new Path();
        if (pointFS.length == 0) {
            return returnPath;
        }
        PointF firstPoint = pointFS[0];
        returnPath.moveTo(firstPoint.x, firstPoint.y);
        for (int i = 1; i < pointFS.length; i++) {
            PointF pointF = pointFS[i];
            returnPath.lineTo(pointF.x, pointF.y);
        }
        return returnPath;
    }

}
