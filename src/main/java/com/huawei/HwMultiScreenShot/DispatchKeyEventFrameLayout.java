/*
 * A FrameLayout that logs every key event and passes it to the registered holder's
 * touchRegion.handleBackKey before normal dispatch. The holder never changes the value returned by
 * super.dispatchKeyEvent.
 */
package com.huawei.HwMultiScreenShot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.huawei.screenshot.utils.ScreenshotLog;

public class DispatchKeyEventFrameLayout extends FrameLayout {
    /**
     * Null until setKeyListener is called, and while it is null no forwarding happens.
     */
    private TouchRegionHolder keyListener;

    public DispatchKeyEventFrameLayout(Context context) {
        super(context);
    }

    public DispatchKeyEventFrameLayout(Context context,
        AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchKeyEventFrameLayout(Context context,
        AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        if (ev != null) {
            ScreenshotLog.infoFormat("DispatchKeyEventFrameLayout", "code:", ev.getKeyCode(), " action:",
                ev.getAction());
        }
        if (keyListener != null) {
            // Called for every key code and action, not only the back key, and also when ev is
            // null.
            keyListener.touchRegion.handleBackKey(ev);
        }
        return super.dispatchKeyEvent(ev);
    }

    public void setKeyListener(TouchRegionHolder keyListener) {
        this.keyListener = keyListener;
    }
}
