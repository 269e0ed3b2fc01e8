/*
 * Touch listener that tells a tap from a horizontal slide and records the result on the
 * GlobalScreenshot2 instance: a tap sets mIsClickThumbnail, and a long enough slide sets
 * mTouchDirection. Down resets the gesture, each move updates the last position, up decides, and
 * cancel schedules message 8 after the dismiss delay. Every event is consumed.
 */
package com.android.systemui.screenshot;

import android.view.MotionEvent;
import android.view.View;

import com.android.systemui.screenshot.util.ScreenshotLog;

class SlideTouchListener implements View.OnTouchListener {
    private float mDownX;
    private float mDownY;
    final GlobalScreenshot2 screenshot;
    private float mLastX;
    private float mLastY;
    /**
     * Holds -1 until a move is found to be more horizontal than vertical, then 2 for the rest of
     * the gesture.
     */
    private int mTranslation;

    SlideTouchListener(GlobalScreenshot2 globalScreenshot2, ScreenOffReceiver mScreenOffReceiver) {
        this.screenshot = globalScreenshot2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A null view or event is consumed without any state change.
        if (v == null || event == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mTranslation = -1;
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                this.mLastX = mDownX;
                this.mLastY = mDownY;
                break;
            case MotionEvent.ACTION_UP:
                // Decided only while the layout is attached; otherwise the gesture is dropped.
                if (this.screenshot.mScreenshotLayout.isAttachedToWindow()) {
                    ScreenshotLog.info("HwGlobalScreenshot", "recordActionAnimation mTranslation=" + this.mTranslation);
                    if (this.mTranslation != 2) {
                        ScreenshotLog.info("HwGlobalScreenshot", "recordActionAnimation no move do click");
                        this.screenshot.mIsClickThumbnail = true;
                    } else {
                        // A horizontal slide of at least 200px picks the direction
                        float offsetX = mDownX - this.mLastX;
                        ScreenshotLog.infoArgs("HwGlobalScreenshot", "recordActionAnimation offsetX = ", Float.valueOf(offsetX));
                        if (offsetX >= 200.0f) {
                            this.screenshot.mTouchDirection = -1;
                        } else if (offsetX <= -200.0f) {
                            this.screenshot.mTouchDirection = 1;
                        } else {
                            ScreenshotLog.info("HwGlobalScreenshot", "slide range too small");
                        }
                    }
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = event.getRawX();
                float curY = event.getRawY();
                // Compares each step with the previous event, not with the down point.
                if (Math.abs(curX - this.mLastX) > Math.abs(curY - this.mLastY)) {
                    this.mTranslation = 2;
                }
                this.mLastX = curX;
                this.mLastY = curY;
                break;
            case MotionEvent.ACTION_CANCEL:
                this.screenshot.mHandler.sendEmptyMessageDelayed(8, this.screenshot.mDismissDelay);
                break;
        }
        return true;
    }
}
