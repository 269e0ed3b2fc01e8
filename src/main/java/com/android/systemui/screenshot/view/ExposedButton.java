/*
 * A button whose text color follows its enabled state: a theme color at full opacity when enabled,
 * and the same color at the theme's disabledAlpha when disabled. updateEnabled, bind, setDisabled
 * and setOobeMode all end in the overridden setEnabled, so text color always changes together with
 * the state.
 */
package com.android.systemui.screenshot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.android.systemui.screenshot.util.DeviceTypeUtils;
import com.android.systemui.screenshot.util.ScreenshotUtil;

public class ExposedButton extends Button {

    private final int enabledColor;
    private final int disabledColor;

    public ExposedButton(final Context context) {
        this(context, null);
    }

    public ExposedButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposedButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Alpha stays 1 when disabledAlpha cannot be resolved, and then both colors are equal.
        enabledColor = ScreenshotUtil.withAlpha(1.0f, ScreenshotUtil.getAttrColor(context, 33620227));
        // disabled color uses the theme's disabledAlpha
        float alpha = 1.0f;
        if (context != null) {
            TypedValue typedValue = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, typedValue, true)) {
                alpha = typedValue.getFloat();
            }
        }
        disabledColor = ScreenshotUtil.withAlpha(alpha, ScreenshotUtil.getAttrColor(context, 33620227));
    }

    public void setDisabled(boolean disabled) {
        setEnabled(!disabled);
    }

    /**
     * The disabled flag wins; crop mode 0 (no split) enables; modes 1 and 4 enable only with a
     * non-full selection on a tablet or full foldable; any other mode disables.
     */
    public void updateEnabled(int cropMode, int selectedMode, boolean disabled) {
        if (disabled) {
            setEnabled(false);
            return;
        }
        if (cropMode == 0) {
            setEnabled(true);
        } else if (cropMode == 1 || cropMode == 4) {
            if (selectedMode != 0 && (DeviceTypeUtils.isTablet() || ScreenshotUtil.isFullFoldable())) {
                // tablet or full foldable device
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        } else {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // The text color is set on each call so it always matches the state.
        super.setEnabled(enabled);
        setTextColor(enabled ? enabledColor : disabledColor);
    }

    /**
     * During the device setup the button cannot be used.
     */
    public void setOobeMode(boolean oobe) {
        setDisabled(oobe);
    }

    /**
     * Shows the icon before the text and takes the state of the selection it belongs to.
     */
    public void bind(int icon, int cropMode, int selectedMode, boolean oobe) {
        // The icon is placed on the start side, sized by its intrinsic bounds.
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        updateEnabled(cropMode, selectedMode, oobe);
    }
}
