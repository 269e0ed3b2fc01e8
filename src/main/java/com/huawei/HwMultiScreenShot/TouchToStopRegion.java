/*
 * Places two overlay windows of the screenshot type along the left and right edges during a
 * scrolling capture; each holds a button given a TouchStopListener, and the back key also stops
 * the scroll. Each width comes from getRegionWidth: the gap between the screen edge and the
 * swipe's start and end points, cut for curved sides and, on special boards, at one rotation. The
 * constructor inflates both views and builds their params once; setTouchRegionActive adds or
 * removes both windows, and resizeTouchRegion recomputes the widths and re-adds only a window
 * whose width changed.
 */
package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.view.WindowManager.InvalidDisplayException;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.huawei.screenshot.utils.LogBuilder;

import com.huawei.android.view.ExtDisplaySizeUtilEx;
import com.huawei.android.view.WindowManagerEx.LayoutParamsEx;
import com.huawei.screenshot.utils.DisplayHelper;
import com.huawei.screenshot.utils.ScreenshotLog;
import com.huawei.screenshot.utils.ScreenshotUtils;

public class TouchToStopRegion {
    private final Context mContext;
    /**
     * Stays null if the inflated root is not a DispatchKeyEventFrameLayout.
     */
    private DispatchKeyEventFrameLayout leftTouchView = null;
    private final LayoutParams leftParams;
    private DispatchKeyEventFrameLayout rightTouchView = null;
    private final LayoutParams rightParams;
    final ServiceHolder4 callback;
    private final WindowManager windowManager;
    private final TouchRegionHolder touchHolder;

    public TouchToStopRegion(Context context, final ServiceHolder4 viewAnalysisService) {
        // The application context keeps this object from holding on to the context that was passed
        // in.
        this.mContext = context.getApplicationContext();
        this.callback = viewAnalysisService;
        this.windowManager = this.mContext.getSystemService(WindowManager.class);
        this.touchHolder = new TouchRegionHolder(this);
        View inflate = LayoutInflater.from(this.mContext).inflate(R.layout.touch_to_stop_left, null);
        if (inflate instanceof DispatchKeyEventFrameLayout) {
            this.leftTouchView = (DispatchKeyEventFrameLayout) inflate;
            View leftButton = this.leftTouchView.getChildAt(0);
            if (leftButton instanceof Button) {
                ((Button) leftButton).setOnTouchListener(new TouchStopListener(this, "left"));
                this.leftTouchView.setKeyListener(this.touchHolder);
                // Only the left view also gets an OnKeyListener that routes keys to handleBackKey;
                // both views share the holder as key listener.
                this.leftTouchView.setOnKeyListener(this::onRegionKey);
            }
        }
        // Widths are read from ScrollShotController and SwipeInjector2 here, so they match the
        // shot rect current at construction until resizeTouchRegion runs.
        this.leftParams = createLayoutParams(true);
        inflate = LayoutInflater.from(this.mContext).inflate(R.layout.touch_to_stop_right, null);
        if (inflate instanceof DispatchKeyEventFrameLayout) {
            this.rightTouchView = (DispatchKeyEventFrameLayout) inflate;
            View rightButton = this.rightTouchView.getChildAt(0);
            if (rightButton instanceof Button) {
                ((Button) rightButton).setOnTouchListener(new TouchStopListener(this, "right"));
                this.rightTouchView.setKeyListener(this.touchHolder);
            }
        }
        this.rightParams = createLayoutParams(false);
    }

    private int getRegionWidth(boolean isLeft) {
        ScrollShotController controller = ScrollShotController.getInstance(false);
        SwipeInjector2 swipeInjector = SwipeInjector2.getInstance(false);
        Point startPoint = swipeInjector.getScrollStartPoint(controller.getShotRect());
        Point endPoint = swipeInjector.getScrollEndPoint(controller.getShotRect());
        int width;
        // The left width reaches from the edge to the leftmost swipe x: points at x 120 and 100
        // give 100 before the cuts below.
        if (isLeft) {
            width = Math.min(startPoint.x, endPoint.x);
        } else {
            Context context = this.mContext;
            boolean isCurvedSide = DisplayUtils.curvedSide;
            Rect point = new Rect();
            if (context != null) {
                WindowManager wm = context.getSystemService(WindowManager.class);
                if (wm != null) {
                    wm.getDefaultDisplay().getRectSize(point);
                }
            }
            // The right width is display width minus the rightmost swipe x: a 1080-wide display
            // with points at 900 and 960 gives 120. With no context or WindowManager the rect
            // stays empty and the width is negative.
            width = point.width() - Math.max(startPoint.x, endPoint.x);
        }
        // Both sides always lose one pixel, so 100 becomes 99.
        width--;
        if (DisplayUtils.curvedSide) {
            Rect displaySafeInset = DisplayHelper.getDisplaySafeInsets();
            LogBuilder.logValue(LogBuilder.startMessage("curved side display, touch region cut off padding left:").append(displaySafeInset.left).append(" right:"), displaySafeInset.right, "TouchToStopRegion");
            // On curved-side screens that side's safe inset is also removed: 99 with a left inset
            // of 30 becomes 69.
            width -= isLeft ? displaySafeInset.left : displaySafeInset.right;
        }
        if (ScreenshotUtils.isSpecialBoard()) {
            int delta;
            // Only at 90-degree rotation on a special board: the left width drops by the top safe
            // inset plus 5 and the right one grows by that inset minus 5, so a top inset of 80
            // gives -85 and +75. A null inset rect changes nothing.
            if (ScreenConfig.getInstance(false).getRotation() == Surface.ROTATION_90) {
                Rect displaySafeInsets = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
                if (displaySafeInsets != null && isLeft) {
                    delta = -(displaySafeInsets.top + 5);
                } else if (displaySafeInsets != null) {
                    delta = displaySafeInsets.top - 5;
                } else {
                    delta = 0;
                }
                width += delta;
            }
        }
        ScreenshotLog.infoFormat("TouchToStopRegion", "getRegionWidth isLeftView:", isLeft + ", width:" + width);
        return width;
    }

    public boolean onRegionKey(View view, int i, KeyEvent keyEvent) {
        // The holder points back at this same instance, so this acts like a direct handleBackKey
        // call.
        return this.touchHolder.touchRegion.handleBackKey(keyEvent);
    }

    public boolean handleBackKey(KeyEvent keyEvent) {
        // Only the release of the back key counts; the press and every other key return false and
        // stay unconsumed.
        if (keyEvent == null || keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        ScreenshotLog.warn("TouchToStopRegion", "keycode back, stop scroll.");
        MultiScreenShotService.onStopTouch(this.callback.service, false);
        return true;
    }

    private LayoutParams createLayoutParams(boolean isLeft) {
        LayoutParams params = new LayoutParams();
        params.setTitle(new StringBuilder().append("TouchToStop").append(isLeft).toString());
        params.x = 0;
        params.y = 0;
        params.width = getRegionWidth(isLeft);
        // -1 is MATCH_PARENT, so each window covers the full height from its top corner.
        params.height = -1;
        params.gravity = isLeft ? Gravity.TOP | Gravity.START : Gravity.TOP | Gravity.END;
        params.type = LayoutParams.TYPE_SCREENSHOT;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = 16777224;
        new LayoutParamsEx(params).addHwFlags(128);
        return params;
    }

    /**
     * Adds both windows or removes both; if the first call fails the second is skipped, and any
     * failure is logged, not thrown.
     */
    public void setTouchRegionActive(boolean active) {
        String message;
        if (this.windowManager != null) {
            if (active) {
                try {
                    // Adding an already attached view throws; that lands in the last handler and
                    // is only logged.
                    this.windowManager.addView(this.leftTouchView, this.leftParams);
                    this.windowManager.addView(this.rightTouchView, this.rightParams);
                    return;
                } catch (BadTokenException e) {
                    message = "activeTouchRegion addView BadTokenException:";
                } catch (InvalidDisplayException e2) {
                    message = "activeTouchRegion addView InvalidDisplayException:";
                } catch (Exception e3) {
                    message = new StringBuilder().append("activeTouchRegion addView exception:").append(e3.getClass()).toString();
                }
            } else {
                try {
                    this.windowManager.removeView(this.leftTouchView);
                    this.windowManager.removeView(this.rightTouchView);
                    return;
                } catch (IllegalArgumentException e4) {
                    // Thrown when a view is not attached, for example when removal runs twice.
                    message = "TouchToStopRegion has removed!";
                } catch (Exception e5) {
                    message = new StringBuilder().append("activeTouchRegion removeView exception:").append(e5.getClass()).toString();
                }
            }
            ScreenshotLog.error("TouchToStopRegion", message);
        }
    }

    /**
     * Removing and re-adding a window is how its new width takes effect. If a window whose width
     * changed is not attached, removeView throws, the error is logged and the remaining steps are
     * skipped.
     */
    public void resizeTouchRegion() {
        if (this.windowManager != null) {
            try {
                int regionWidth = getRegionWidth(true);
                // The params are updated before re-adding so the new window gets the new width; an
                // unchanged width leaves the window alone.
                if (regionWidth != this.leftParams.width) {
                    this.leftParams.width = regionWidth;
                    this.windowManager.removeView(this.leftTouchView);
                    this.windowManager.addView(this.leftTouchView, this.leftParams);
                }
                regionWidth = getRegionWidth(false);
                if (regionWidth != this.rightParams.width) {
                    this.rightParams.width = regionWidth;
                    this.windowManager.removeView(this.rightTouchView);
                    this.windowManager.addView(this.rightTouchView, this.rightParams);
                }
            } catch (BadTokenException e) {
                ScreenshotLog.error("TouchToStopRegion", "resizeTouchRegion addView/removeView BadTokenException:");
            } catch (InvalidDisplayException e2) {
                ScreenshotLog.error("TouchToStopRegion", "resizeTouchRegion addView/removeView InvalidDisplayException:");
            } catch (Exception e3) {
                ScreenshotLog.error("TouchToStopRegion", LogBuilder.exceptionMessage(e3, LogBuilder.startMessage("resizeTouchRegion addView/removeView exception:")));
            }
        }
    }
}
