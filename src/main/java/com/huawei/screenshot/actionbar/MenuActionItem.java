/*
 * Binds an Action to a clickable LinearLayout item by setting its accessibility description from
 * the action's text resource and by showing or hiding the item. setActionAndTint also gives each
 * direct TextView child a text color state list, and setActionEnabled builds on it to enable or
 * dim every child. refresh re-runs setAction on the stored action, so it reloads the description
 * but does not reapply text colors.
 */
package com.huawei.screenshot.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.screenshot.utils.ScreenshotUtils;

public class MenuActionItem extends LinearLayout {
    private Action action;
    private String contentDescription = null;

    public MenuActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout is not clickable by default, so this lets the item itself take clicks.
        setClickable(true);
    }

    /**
     * Does nothing until an action has been set.
     */
    public void refresh() {
        Action action = this.action;
        if (action != null) {
            setAction(action);
        }
    }

    public Action getAction() {
        return this.action;
    }

    /**
     * A null action is ignored and the previous one is kept. NONE makes the item INVISIBLE, which
     * keeps its space in the layout, and leaves the old description in place.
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
        // The string is read from the current resources on each call, so a configuration change is
        // picked up on the next setAction or refresh.
        String description = getResources().getString(action.getTextResId());
        this.contentDescription = description;
        setContentDescription(description);
    }

    public void setActionAndTint(Action action) {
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
        String description = getResources().getString(action.getTextResId());
        this.contentDescription = description;
        setContentDescription(description);
        // Only direct children are visited; TextViews nested inside child layouts keep their
        // colors.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt != null && (childAt instanceof TextView)) {
                ((TextView) childAt).setTextColor(ScreenshotUtils.createTextColorStateList(getContext()));
            }
        }
    }

    /**
     * Passing NONE still hides the item and then runs the enable and alpha loop over the children.
     */
    public void setActionEnabled(Action action, boolean enabled) {
        setActionAndTint(action);
        setEnabled(enabled);
        // Image alpha on the 0–255 scale. The same value, scaled to 0–1, is also passed to View.setAlpha.
        int alpha = enabled ? 219 : 102;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt != null) {
                childAt.setEnabled(enabled);
                // Worked values: 219 gives about 0.86 view alpha and 102 gives 0.4.
                childAt.setAlpha(alpha / 255f);
                if (childAt instanceof ImageView) {
                    ((ImageView) childAt).setImageAlpha(alpha);
                }
            }
        }
    }
}
