/*
 * Builds synthetic touch and key events and injects them to drive scrolling during multi-screen
 * capture. A lazily created singleton caches the scroll controller, screen config and compat
 * manager on first use. getScrollStartPoint and getScrollEndPoint turn the swipe rectangle into
 * the bottom and top points of a vertical drag, which swipe hands to SwipeInjector as either an
 * emulated or a stepped swipe. swipeUp, swipeDown, click and dismissKeyboard send their own event
 * sequences, each motion event tagged with the touchscreen device id found at class load.
 * refreshScreenMetrics updates the values used to clamp the start point.
 */
package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.inputmethod.InputMethodManager;

import com.huawei.android.view.inputmethod.InputMethodManagerEx;
import com.huawei.screenshot.ScreenshotApplication;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

public class SwipeInjector2 {
    private static SwipeInjector2 instance;

    /**
     * A quarter of the platform navigation bar height, set by refreshScreenMetrics; until then it
     * is 0, so the portrait cap is just screenHeight.
     */
    private int navBarHeight = 0;

    private boolean isPortrait = true;

    /**
     * Display height in pixels; 1920 until refreshScreenMetrics runs. Together with navBarHeight
     * it caps the start point's y in portrait.
     */
    private int screenHeight = 1920;

    /**
     * The x of the first swipe start point, latched while still 0. Stepped swipes with isSwipeBack
     * reuse it, so successive drags stay on one column.
     */
    private int fixedX = 0;

    private ScreenConfig scrollInfo;

    private ScrollShotController screenInfo;

    private CompatBoxManager config;

    private SwipeInjector2() {
    }

    /**
     * reset=true discards the current instance, so the fixedX latch, cached singletons and metrics
     * start fresh. Otherwise the existing instance is returned, created on first call;
     * synchronized keeps concurrent callers from building two.
     */
    public static synchronized SwipeInjector2 getInstance(boolean reset) {
        if (reset) {
            instance = new SwipeInjector2();
        }
        if (instance == null) {
            instance = new SwipeInjector2();
        }
        return instance;
    }

    /**
     * Sends only an ACTION_UP at the end point (top of the swipe rect), with no preceding down.
     * Nothing is sent without a context or in single-screen mode.
     */
    public void swipeUp(Context context) {
        if (context == null || CompatBoxManager.getInstance(false).isSingleScreenMode()) {
            return;
        }
        ScreenshotLog.info("SwipeByInjectEvent", "makeSwipeUp enter");
        InputManager inputManager = context.getSystemService(InputManager.class);
        Point p1 = getScrollEndPoint(getScreenInfo().getSwipeRect());
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, p1.x, p1.y, 1, 1, 0, 1, 1, touchDeviceId, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        SwipeInjector.injectEventByReflection(inputManager, event, 1);
    }

    /**
     * Returns false without a context or in single-screen mode; otherwise returns whatever the
     * chosen SwipeInjector call reports.
     */
    public boolean swipe(Context context, boolean isFirstSwipe, boolean isSwipeBack) {
        if (context == null || CompatBoxManager.getInstance(false).isSingleScreenMode()) {
            return false;
        }
        InputManager inputManager = context.getSystemService(InputManager.class);
        Rect swipeRect = getScreenInfo().getSwipeRect();
        Point p1 = getScrollStartPoint(swipeRect);
        Point p2 = getScrollEndPoint(swipeRect);

        // For a floating shot scaled between 0.5 and 1, both ends move inward so the drag shrinks
        // to fScale of its length. Example: scale 0.8, start y 1600, end y 400 gives delta 0.2 *
        // 1200 / 2 = 120, so the drag runs from 1480 to 520, a length of 960.
        if (ScrollShotController.getInstance(false).getFloatingShot()) {
            float fScale = ScreenConfig.getInstance(false).getScaleRatio();
            if ((fScale < 1.0F) && (fScale > 0.5F)) {
                int nYDelta = (int) ((1.0F - fScale) * Math.abs(p1.y - p2.y) / 2.0F);
                p1.y -= nYDelta;
                p2.y += nYDelta;
                ScreenshotLog.info("SwipeByInjectEvent", "checkPartSwipeDistance from :" + p1 + " to :" + p2);
            }
        }
        if (fixedX == 0) {
            fixedX = p1.x;
        }

        // With scrolling enabled the emulated swipe uses the points as computed. The stepped path
        // instead pins both x values to fixedX when isSwipeBack is set, and moves by the
        // configured step.
        if (getScreenInfo().getScrollEnabled()) {
            ScreenshotLog.info("SwipeByInjectEvent", "makeSwipe emulateSwipeTouch from startPoint:" + p1 + " to :" + p2);
            return SwipeInjector.emulateSwipe(context, p1, p2);
        } else {
            ScreenshotLog.info("SwipeByInjectEvent", "makeSwipe sendSwipeByStep from startPoint:" + p1 + " to :" + p2);
            if (isSwipeBack) {
                p1.x = fixedX;
                p2.x = fixedX;
            }
            return SwipeInjector.sendSwipeByStep(inputManager, p1, p2, getScrollInfo().getSwipeStepY(), isFirstSwipe);
        }
    }

    private ScreenConfig getScrollInfo() {
        if (scrollInfo == null) {
            scrollInfo = ScreenConfig.getInstance(false);
        }
        return scrollInfo;
    }

    private ScrollShotController getScreenInfo() {
        if (screenInfo == null) {
            screenInfo = ScrollShotController.getInstance(false);
        }
        return screenInfo;
    }

    /**
     * The x starts at the scroll top offset and is raised to at least region.left + 64 (plus 64
     * more in RTL). It is then pulled inside region.right - 64 and floored at 100, or at 200 on a
     * special board at 90° rotation. Example: left 0, right 1080, offset 20 gives 64, then 100.
     * The region must be non-null.
     */
    public Point getScrollStartPoint(Rect region) {
        Point p = new Point();

        int x = getScreenInfo().getScrollTopOffset();
        p.x = x;
        int minWidth = region.left + 64;
        if (x < minWidth) {
            p.x = minWidth;
            if (DisplayUtils.isRtl()) {
                p.x += 64;
            }
        }
        if (p.x >= region.right) {
            p.x = region.right - 64;
        }

        int minX2 = 100;
        if ((getScrollInfo().getRotation() == Surface.ROTATION_90) && ScreenshotUtils.isSpecialBoard()) {
            minX2 = 200;
        }
        if (p.x < minX2) {
            p.x = minX2;
        }

        // Start at the bottom of the swipe rect; in portrait, y is capped above the navigation
        // bar. Example: screenHeight 2340 and navBarHeight 30 cap y at 2310.
        p.y = region.bottom;
        ScreenshotLog.infoFormat("SwipeByInjectEvent", "getScrollStartPoint ", p);
        if (isPortrait && p.y > screenHeight - navBarHeight) {
            p.y = screenHeight - navBarHeight;
        }

        Rect compareRect = getScreenInfo().getCompareRect();
        if (config == null) {
            config = CompatBoxManager.getInstance(false);
        }
        // In large-DPI mode the clamped x is replaced by a point left of the compare rect's
        // centre. Example: compareRect 0..1080 gives half 540, minus 100, so x = 440; a half of
        // 100 or less is used unchanged.
        if (config.isLargeDpiMode()) {
            int nRightSize = compareRect.width() / 2;
            if (nRightSize > 100) {
                nRightSize -= 100;
            }
            p.x = compareRect.left + nRightSize;
        }
        return p;
    }

    /**
     * Same x rules as the start point, except the floor is always 100. The y is region.top with no
     * cap, and a null region returns (0, 0).
     */
    public Point getScrollEndPoint(Rect region) {
        Point p2 = new Point();
        if (region == null) {
            return p2;
        }
        p2.x = getScreenInfo().getScrollTopOffset();
        int minWidth = region.left + 64;
        if (p2.x < minWidth) {
            p2.x = minWidth;
            if (DisplayUtils.isRtl()) {
                p2.x += 64;
            }
        }

        if (p2.x >= region.right) {
            p2.x = region.right - 64;
        }
        if (p2.x < 100) {
            p2.x = 100;
        }
        p2.y = region.top;

        Rect compareRect = getScreenInfo().getCompareRect();
        if (config == null) {
            config = CompatBoxManager.getInstance(false);
        }
        if (config.isLargeDpiMode()) {
            int nRightSize = compareRect.width() / 2;

            if (nRightSize > 100) {
                nRightSize -= 100;
            }
            p2.x = compareRect.left + nRightSize;
        }
        ScreenshotLog.infoFormat("SwipeByInjectEvent", "getScrollEndPoint ", p2);

        return p2;
    }

    /**
     * Resolved once during class initialisation; later-attached touch devices are not picked up.
     */
    static final int touchDeviceId = getTouchDeviceId();

    /**
     * Down and up share one timestamp and point, so the tap has zero duration. The down is
     * injected with mode argument 1 and the up with 2.
     */
    public static void click(Context context, Point p) {
        if (context == null || p == null) {
            return;
        }
        ScreenshotLog.info("SwipeByInjectEvent", "makeClick");
        InputManager inputManager = context.getSystemService(InputManager.class);
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, p.x, p.y, 0F, 1, 0, 1, 1, touchDeviceId, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        SwipeInjector.injectEventByReflection(inputManager, event, 1);

        action = MotionEvent.ACTION_UP;
        event = MotionEvent.obtain(downTime, eventTime, action, p.x, p.y, 0F, 1, 0, 1, 1, touchDeviceId, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        SwipeInjector.injectEventByReflection(inputManager, event, 2);
    }

    // first input device that supports touchscreen input, or 0 if none
    private static int getTouchDeviceId() {
        int defaultDeviceId = 0;
        int ids[] = InputDevice.getDeviceIds();
        for (int id : ids) {
            InputDevice device = InputDevice.getDevice(id);
            if (device != null && device.supportsSource(InputDevice.SOURCE_TOUCHSCREEN)) {
                defaultDeviceId = id;
                break;
            }
        }
        return defaultDeviceId;
    }

    public int getFixedX() {
        return fixedX;
    }

    public void setFixedX(int fixedX) {
        this.fixedX = fixedX;
    }

    /**
     * Does nothing when the input method window's visible height is 0 or less. With shrink-rect
     * enabled (and not single-screen) it drags inside the clip rect; otherwise it sends a BACK key
     * down, waits 10 ms, then sends BACK up.
     */
    public void dismissKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = context.getSystemService(InputMethodManager.class);
        int keyboardHeight = InputMethodManagerEx.getInputMethodWindowVisibleHeight(imm);
        ScreenshotLog.infoFormat("SwipeByInjectEvent", "keyboard visibleHeight", keyboardHeight);
        if (keyboardHeight <= 0) {
            return;
        }

        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        int action;

        InputManager inputManager = context.getSystemService(InputManager.class);
        ScreenConfig scrollInfo = getScrollInfo();
        if (getScreenInfo().getShrinkRectEnabled()) {
            if (CompatBoxManager.getInstance(false).isSingleScreenMode()) {
                return;
            }
            Rect clipRect = scrollInfo.getClipRect();
            // The x sits 100 px left of the clip rect's right edge. The y starts at half the clip
            // width and rises by three swipe steps. Example: width 1080 and step 50 give 540, then
            // 490, 440, 390, where the up is sent.
            float xPoint = clipRect.right - 100;
            int yPoint = clipRect.width() / 2;
            action = MotionEvent.ACTION_DOWN;
            MotionEvent event2 = MotionEvent.obtain(downTime, eventTime, action, xPoint, yPoint, 0, 1, 0, 1, 1, touchDeviceId, 0);
            event2.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            SwipeInjector.injectEventByReflection(inputManager, event2, 0);

            for (int i = 0; i < 3; ++i) {
                yPoint -= getScrollInfo().getSwipeStepY();
                action = MotionEvent.ACTION_MOVE;
                MotionEvent event3 = MotionEvent.obtain(downTime, eventTime, action, xPoint, yPoint, 0, 1, 0, 1, 1,
                    touchDeviceId, 0);
                event3.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                SwipeInjector.injectEventByReflection(inputManager, event3, 0);
            }

            action = MotionEvent.ACTION_UP;
            MotionEvent event4 = MotionEvent.obtain(downTime, eventTime, action, xPoint, yPoint, 0, 1, 0, 1, 1,
                touchDeviceId, 0);
            event4.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            SwipeInjector.injectEventByReflection(inputManager, event4, 0);
            return;
        }
        // The action variable is reused to hold the BACK key code for both key events.
        action = KeyEvent.KEYCODE_BACK;
        SwipeInjector.injectEventByReflection(
            inputManager, new KeyEvent(downTime, eventTime, KeyEvent.ACTION_DOWN, action, 0), 0);
        SystemClock.sleep(10L);
        KeyEvent event1 = new KeyEvent(downTime, eventTime, KeyEvent.ACTION_UP, action, 0);
        SwipeInjector.injectEventByReflection(inputManager, event1, 0);
    }

    /**
     * Returns early without an application context, keeping the previous values. Example: a 120 px
     * navigation bar dimension gives navBarHeight 30.
     */
    public final void refreshScreenMetrics() {
        Context context = ScreenshotApplication.getAppContext();
        if (context == null) {
            return;
        }
        navBarHeight = (int) (context.getResources().getDimensionPixelSize(
            context.getResources().getIdentifier("navigation_bar_height", "dimen", "android")) / 4.0F);
        isPortrait = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Presses at the scroll start point and moves up three swipe steps at a fixed x, releasing
     * where the last move ended; all events share one timestamp. Example: start y 1800 and step 60
     * move to 1740, 1680, 1620, with the up at 1620.
     */
    public void swipeDown(Context context) {
        if (context == null || CompatBoxManager.getInstance(false).isSingleScreenMode()) {
            return;
        }
        ScreenshotLog.info("SwipeByInjectEvent", "makeSwipeDown enter");
        InputManager inputManager = context.getSystemService(InputManager.class);
        Rect swipeRect = getScreenInfo().getSwipeRect();
        Point p1 = getScrollStartPoint(swipeRect);
        long now = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        MotionEvent event = MotionEvent.obtain(now, eventTime,
            action, p1.x, p1.y, 0, 1, 0, 1, 1, touchDeviceId, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        SwipeInjector.injectEventByReflection(inputManager, event, 1);

        float xStep = p1.x;
        float yStep = p1.y;

        for (int i = 0; i < 3; ++i) {
            yStep -= (float) getScrollInfo().getSwipeStepY();
            action = MotionEvent.ACTION_MOVE;
            MotionEvent event2 = MotionEvent.obtain(now, eventTime,
                action, xStep, yStep, 0, 1, 0, 1, 1, touchDeviceId, 0);
            event2.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            SwipeInjector.injectEventByReflection(inputManager, event2, 2);
        }

        action = MotionEvent.ACTION_UP;
        MotionEvent event3 = MotionEvent.obtain(now, eventTime,
            action, xStep, yStep, 0, 1, 0, 1, 1, touchDeviceId, 0);
        event3.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        SwipeInjector.injectEventByReflection(inputManager, event3, 2);
    }
}
