/*
 * Runs the timed teardown of a FloatView on the looper of the handler. MSG_REMOVE_VIEW removes the
 * window at once through hide(). MSG_HIDE_VIEW_WITH_ANIMATION first slides the window out. The
 * messages are posted by FloatView, DragListener and RemoveAnimatorListener.
 */
package com.huawei.smartshot.floatmode;

import android.os.Handler;
import android.os.Message;

import com.huawei.screenshot.utils.ScreenshotLog;

class FloatHandler extends Handler {
    final FloatView floatView;

    FloatHandler(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case FloatView.MSG_REMOVE_VIEW:
                // Does nothing when inflation failed and there is no root.
                if (floatView.mRootView != null) {
                    ScreenshotLog.info(FloatView.TAG, "remove float view final");
                    floatView.hide();
                }
                break;
            case FloatView.MSG_HIDE_VIEW_WITH_ANIMATION:
                if (floatView.mRootView != null) {
                    ScreenshotLog.info(FloatView.TAG, "remove float view with animation");
                    // The slide-out finishes in RemoveAnimatorListener, which posts
                    // MSG_REMOVE_VIEW to complete the removal.
                    FloatView.removeWithAnimation(floatView);
                }
                break;
            default:
                break;
        }
    }
}
