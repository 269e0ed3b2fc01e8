// Stand-in for the vendor's SurfaceControlEx screen captures: each form returns what the stand-in screen (standin.device.StandInScreen) shows.
package com.huawei.screenrecorder.activities;

import android.graphics.Bitmap;
import android.graphics.Rect;

import standin.device.StandInScreen;

public class SurfaceControlEx {
    public static Bitmap screenshotHW(Rect sourceCrop, int width, int height, int rotation) {
        return StandInScreen.capture(sourceCrop, width, height);
    }

    public static Bitmap screenshotHW(int displayType, Rect sourceCrop, int width, int height, int rotation) {
        return StandInScreen.capture(sourceCrop, width, height);
    }

    public static Bitmap screenshotHW(Rect sourceCrop, int width, int height, int minLayer, int maxLayer,
            boolean useIdentityTransform, int rotation) {
        return StandInScreen.capture(sourceCrop, width, height);
    }

    public static Bitmap screenshot(Rect sourceCrop, int width, int height, int minLayer, int maxLayer,
            boolean useIdentityTransform, int rotation) {
        return StandInScreen.capture(sourceCrop, width, height);
    }
}
