/*
 * Layout for the paint sub menu that tells its listener when a touch starts on it, without
 * consuming the touch itself.
 */
package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.huawei.screenshot.editor.controller.MosaicUiController;
import com.huawei.screenshot.utils.ScreenshotLog;

public class PaintSubMenu extends LinearLayout {
    /**
     * Listener set through setListener; while it is null, touches on the sub menu are only logged.
     */
    protected SubMenuListener mListener;

    public PaintSubMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Sets the listener notified when the sub menu is touched
     *
     * @param listener sub menu listener
     */
    public void setListener(SubMenuListener listener) {
        ScreenshotLog.info("PaintSubMenu", "setListener enter");
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // Only the down event of a gesture marks the sub menu as touched; nothing in this class
        // sets the flag back to false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ScreenshotLog.info("PaintSubMenu",
                "onTouchEvent on touch sub menu, action:" + event.getAction());
            // The listener must be a MosaicUiController, or the cast below throws
            // ClassCastException.
            if (mListener != null) {
                ((MosaicUiController) mListener).setTouchingSubMenu(true);
                ScreenshotLog.info("PaintSubMenu", "onTouchEvent mListener onTouchSubMenu true.");
            }
        }
        // Returning false leaves the event unconsumed, so after ACTION_DOWN Android delivers the
        // rest of this gesture to other views instead of this one.
        return false;
    }
}
