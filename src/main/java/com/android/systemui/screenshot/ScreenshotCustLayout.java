/*
 * Hosts screenshot UI in a FrameLayout and dismisses it by sending a synthetic BACK key to its key
 * listener when the display context changes. onAttachedToWindow records the attach state, the
 * attach-time orientation and the locale. onConfigurationChanged sends BACK when the orientation
 * differs from that attach-time value or the locale changes, and onScreenStateChanged sends it
 * when the screen turns off. The listener has to be set through this class's setOnKeyListener for
 * these synthetic events to reach it.
 */
package com.android.systemui.screenshot;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.android.systemui.screenshot.util.FoldScreenUtils;

import com.huawei.screenshot.utils.LogBuilder;

import java.util.Locale;
import java.util.Objects;

public class ScreenshotCustLayout extends FrameLayout {
    /**
     * Captured only at attach and never updated, so each later orientation check compares against
     * the attach-time value.
     */
    private boolean mAttachedLandscape = false;

    private OnKeyListener mOnKeyListener = null;

    /**
     * Set to 2 on attach and 0 on detach; a value written through setState lasts only until the
     * next attach or detach.
     */
    private int mState = 0;

    public int getState() {
        return this.mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    /**
     * Null until the first attach, so a configuration change before that never matches and sends
     * BACK.
     */
    private Locale mLocale;

    public ScreenshotCustLayout(Context context) {
        super(context);
    }

    public ScreenshotCustLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenshotCustLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScreenshotCustLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mState = 2;
        this.mAttachedLandscape = FoldScreenUtils.isLandscape(getContext());
        this.mLocale = getContext().getResources().getConfiguration().locale;
    }

    @Override
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        int orientation = config.orientation;
        LogBuilder.appendAndLog(LogBuilder.newBuilder(" onConfigurationChanged:"), orientation, "ScreenshotCustLayout");
        // Dismiss when the orientation differs from the one seen at attach time, or the locale changed
        boolean changeToLand = false;
        // Example: attached in landscape and rotated to portrait gives changePadLand true;
        // attached in portrait and rotated to landscape gives changeToLand true; an unchanged
        // orientation sends BACK only on a locale change.
        boolean changePadLand = this.mAttachedLandscape && orientation != Configuration.ORIENTATION_LANDSCAPE;
        if (!this.mAttachedLandscape && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeToLand = true;
        }
        if ((changePadLand || changeToLand || !Objects.equals(this.mLocale, config.locale)) && this.mOnKeyListener != null) {
            // The event is null, so the listener must not read it.
            this.mOnKeyListener.onKey(this, KeyEvent.KEYCODE_BACK, null);
        }

        // Updated after the comparison, so a repeated change to the same locale does not send BACK
        // a second time.
        this.mLocale = config.locale;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.mState = 0;
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        if (screenState == SCREEN_STATE_OFF && this.mOnKeyListener != null) {
            this.mOnKeyListener.onKey(this, KeyEvent.KEYCODE_BACK, null);
        }
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        // A reference is kept here so the synthetic BACK events reach the same listener the view
        // uses for real key events.
        this.mOnKeyListener = l;
        super.setOnKeyListener(l);
    }
}
