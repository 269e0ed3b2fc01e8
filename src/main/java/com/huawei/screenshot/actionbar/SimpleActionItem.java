/*
 * Shows an Action as an ImageButton: setAction loads the action's icon, tints it when the action
 * is tintable, and sets the accessibility description from its text resource. refresh repeats that
 * for the stored action, and setActionEnabled adds the enabled state plus a drawable alpha.
 */
package com.huawei.screenshot.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.graphics.drawable.DrawableCompat;

import com.huawei.screenshot.utils.ScreenshotUtils;

public class SimpleActionItem extends ImageButton {
    private Action action;
    private String contentDescription = null;

    public SimpleActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reloads the icon and description for the stored action; returns unchanged when none has been
     * set, and hides the item when it is NONE.
     */
    public void refresh() {
        if (this.action == null || this.action == null) {
            return;
        }
        if (this.action == Action.NONE) {
            setVisibility(View.INVISIBLE);
            this.action = Action.NONE;
            return;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        this.action = action;
        Drawable image = getResources().getDrawable(action.getIconResId());
        // Only the five shape actions get the button color state list as tint; other icons are
        // shown as loaded.
        if (image != null && action.isTintable()) {
            DrawableCompat.setTintList(image, ScreenshotUtils.createButtonColorStateList(getContext()));
        }
        setImageDrawable(image);
        String description = getResources().getString(action.getTextResId());
        this.contentDescription = description;
        setContentDescription(description);
    }

    public Action getAction() {
        return this.action;
    }

    /**
     * Null is ignored; NONE hides with INVISIBLE, keeping layout space, and leaves the previous
     * drawable and description set.
     */
    public void setAction(Action action) {
        if (action == null) {
            return;
        }
        if (action == Action.NONE) {
            setVisibility(INVISIBLE);
            this.action = Action.NONE;
            return;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        this.action = action;
        Drawable image = getResources().getDrawable(action.getIconResId());
        if (image != null && action.isTintable()) {
            DrawableCompat.setTintList(image, ScreenshotUtils.createButtonColorStateList(getContext()));
        }
        setImageDrawable(image);
        String description = getResources().getString(action.getTextResId());
        this.contentDescription = description;
        setContentDescription(description);
    }

    /**
     * The alpha is chosen from isEnabled() after setEnabled, so it follows the enabled argument:
     * 219 of 255 (about 86%) when enabled, 102 (40%) when disabled.
     */
    public void setActionEnabled(Action action, boolean enabled) {
        int alpha;
        setAction(action);
        setEnabled(enabled);
        if (isEnabled()) {
            alpha = 219;
        } else {
            alpha = 102;
        }
        // The alpha is set on the current drawable, not on the view.
        getDrawable().setAlpha(alpha);
    }

    /**
     * Clears what the last action left: the item is enabled, not selected and fully opaque again.
     */
    public void resetState() {
        setSelected(false);
        setEnabled(true);
        setImageAlpha(255);
    }
}
