package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.graphics.Point;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.MotionEvent;

import com.huawei.android.hardware.input.InputManagerEx;
import com.huawei.screenshot.utils.ScreenshotLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.huawei.screenshot.utils.LogBuilder;

/**
 * Builds and injects synthetic touch swipes. The static timestamps are set per sendSwipeByStep
 * call, so every event of that gesture carries the same eventTime.
 */
class SwipeInjector {
    private static long downTime;
    private static long eventTime;

    static boolean emulateSwipe(Context context, Point srcPoint, Point middlePoint) {
        long currentTime = SystemClock.uptimeMillis();
        InputManager inputManager = context.getSystemService(InputManager.class);
        Point pt = new Point();
        int pressIntervalMs = 100;
        int ptStartY = srcPoint.y;
        int ptEndY = middlePoint.y;
        // 4/3 ms per pixel when the start lies more than 100 px below the end, otherwise 100 ms.
        // Example: y 1800 to 600 gives 1200 × 1.333 = 1600 ms.
        int pressElapsedMs = Float.valueOf(ptStartY > ptEndY + 100 ? ((float) (ptStartY - ptEndY)) * 1.3333334f : 100.0f).intValue();
        if (pressElapsedMs >= 100) {
            pressIntervalMs = pressElapsedMs;
        }
        LogBuilder.appendIntAndLog(new StringBuilder().append("emulateSwipeTouch from ").append(srcPoint).append(" to ").append(middlePoint).append(" swipeTime:"), pressIntervalMs, "SwipeByInjectEvent");
        // Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP.
        injectMotionEvent(inputManager, MotionEvent.ACTION_DOWN, currentTime, srcPoint);
        long lastDownTime = currentTime;
        long endTime = currentTime + (long) pressIntervalMs;
        // Moves are interpolated linearly at about 10 ms intervals. Alpha stays below 1, so the up
        // event supplies the exact end point.
        while (lastDownTime < endTime) {
            float alpha = ((float) (lastDownTime - currentTime)) / ((float) pressIntervalMs);
            int x = Float.valueOf((((float) middlePoint.x) - ((float) srcPoint.x)) * alpha + ((float) srcPoint.x)).intValue();
            int y = Float.valueOf((((float) middlePoint.y) - ((float) srcPoint.y)) * alpha + ((float) srcPoint.y)).intValue();
            pt.set(x, y);
            injectMotionEvent(inputManager, MotionEvent.ACTION_MOVE, lastDownTime, pt);
            SystemClock.sleep(10);
            lastDownTime = SystemClock.uptimeMillis();
        }
        injectMotionEvent(inputManager, MotionEvent.ACTION_UP, lastDownTime, middlePoint);
        return true;
    }

    /**
     * Presses at ptPress and moves upward in stepPixel increments. Moves use mode 1 while
     * scrolling is locked and needRelease is set, otherwise mode 2.
     */
    static boolean sendSwipeByStep(InputManager inputService, Point ptPress, Point releasePt, int stepPixel, boolean needRelease) {
        if (inputService == null) {
            ScreenshotLog.error("SwipeByInjectEvent", "sendSwipeByStep with null inputManager");
            return false;
        }
        downTime = SystemClock.uptimeMillis();
        eventTime = SystemClock.uptimeMillis();
        float fromX = (float) ptPress.x;
        float fromY = (float) ptPress.y;
        float toX = fromX;
        float toY = fromY;
        sendMotionEvent(inputService, MotionEvent.ACTION_DOWN, fromX, fromY, 1);
        // A step of zero or less sends only the down event (plus up when needRelease is false).
        // This also keeps the division below from running with a zero divisor.
        if (stepPixel <= 0) {
            ScreenshotLog.error("SwipeByInjectEvent", "sendSwipeByStep need not to move, step=" + stepPixel);
        } else {
            // Example: press y 1600, release y 400, step 100 gives 12 steps. A release point below
            // the press point gives no steps.
            int stepCount = (((int) toY) - releasePt.y) / stepPixel;
            ScrollShotController regionCenter = ScrollShotController.getInstance(false);
            if (regionCenter.getWindowFloat()) {
                stepCount--;
            }
            for (int i = 0; i < stepCount; i++) {
                toY -= (float) stepPixel;
                if (!needRelease || !regionCenter.getScrollLocked()) {
                    sendMotionEvent(inputService, MotionEvent.ACTION_MOVE, toX, toY, 2);
                } else {
                    sendMotionEvent(inputService, MotionEvent.ACTION_MOVE, toX, toY, 1);
                }
            }
            // With a floating window, one step is dropped and the rest is covered in 2 px steps.
            // Continuing the example: 11 steps reach 500, then (500-400)/2 = 50 steps follow.
            if (regionCenter.getWindowFloat()) {
                int remainSteps = (((int) toY) - releasePt.y) / 2;
                for (int i = 0; i < remainSteps; i++) {
                    toY -= 2.0f;
                    if (!needRelease || !regionCenter.getScrollLocked()) {
                        sendMotionEvent(inputService, MotionEvent.ACTION_MOVE, toX, toY, 2);
                    } else {
                        sendMotionEvent(inputService, MotionEvent.ACTION_MOVE, toX, toY, 1);
                    }
                }
            }
            // The scroll lock is cleared before the final move onto the release point.
            regionCenter.setScrollLocked(false);
            sendMotionEvent(inputService, MotionEvent.ACTION_MOVE, (float) releasePt.x, (float) releasePt.y, 2);
        }
        // When needRelease is true, no up event is sent and the pointer stays down.
        if (!needRelease) {
            sendMotionEvent(inputService, MotionEvent.ACTION_UP, (float) releasePt.x, (float) releasePt.y, 2);
        }
        return true;
    }

    private static void sendMotionEvent(InputManager inputService, int action, float toX, float toY, int mode) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, toX, toY, 0.0f, 1.0f, 0, 1.0f, 1.0f, SwipeInjector2.touchDeviceId, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        injectEventByReflection(inputService, event, mode);
    }

    private static void injectMotionEvent(InputManager inputManager, int action, long when, Point p) {
        MotionEvent event = MotionEvent.obtain(when, when, action, (float) p.x, (float) p.y, 1.0f, 1.0f, 0, 1.0f, 1.0f, SwipeInjector2.touchDeviceId, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        InputManagerEx.injectInputEvent(inputManager, event, 0);
        event.recycle();
    }

    /**
     * injectInputEvent(InputEvent, int) is looked up on every call. A lookup failure returns
     * before the event is recycled. After invoke, the event is recycled even if invoke failed.
     */
    static void injectEventByReflection(InputManager inputService, InputEvent event, int mode) {
        Class cls;
        try {
            cls = Class.forName("android.hardware.input.InputManager");
        } catch (ClassNotFoundException e) {
            ScreenshotLog.error("SwipeByInjectEvent", "get class failed!");
            return;
        }
        Method injectInputEventMethod;
        try {
            injectInputEventMethod = cls.getMethod("injectInputEvent", InputEvent.class, Integer.TYPE);
        } catch (NoSuchMethodException | SecurityException e7) {
            ScreenshotLog.error("SwipeByInjectEvent", LogBuilder.appendException(e7, LogBuilder.begin("get Method failed! with ")));
            return;
        }
        try {
            injectInputEventMethod.invoke(inputService, event, mode);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e2) {
            ScreenshotLog.error("SwipeByInjectEvent", LogBuilder.begin("invoke Method failed! with ").append(e2.getClass()).toString());
        }
        try {
            event.getClass().getMethod("recycle").invoke(event);
        } catch (NoSuchMethodException | SecurityException e4) {
            ScreenshotLog.error("SwipeByInjectEvent", "get recycle Method failed! with " + e4.getClass());
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e3) {
            ScreenshotLog.error("SwipeByInjectEvent", "invoke recycle Method failed! with " + e3.getClass());
        } catch (Exception e5) {
            ScreenshotLog.error("SwipeByInjectEvent", "recycle Method failed:" + e5.getClass());
        }
    }
}
