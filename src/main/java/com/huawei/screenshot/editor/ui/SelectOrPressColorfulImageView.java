/*
 * Image view that dims itself to half opacity while pressed or dragged and, when it becomes
 * selected, tints its drawable with a color resource looked up by name. The selection check runs
 * in onDraw, so the tint is applied on the next redraw after the selected flag changes, not at the
 * change itself.
 */
package com.huawei.screenshot.editor.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SelectOrPressColorfulImageView extends SelectColorfulImageView {
    /**
     * Selected state seen at the last draw; it starts false, so a view first drawn while already
     * selected is tinted on that first draw.
     */
    private boolean wasSelected = false;

    public SelectOrPressColorfulImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (wasSelected != isSelected()) {
            wasSelected = isSelected();

            // Tint with the EMUI accent color when selected
            if (wasSelected) {
                // 0 doubles as the not-found value, so a color resource whose value is 0 is
                // treated as missing and no tint is applied.
                int colorValue = 0;
                Context context = getContext();
                if (context != null) {
                    Resources resources = context.getResources();
                    if (resources != null) {
                        // getIdentifier resolves the resource at runtime and returns 0 when the
                        // package or the name does not exist.
                        int colorId = resources.getIdentifier("colorful_emui", "color", "androidhwext");
                        if (colorId != 0) {
                            colorValue = resources.getColor(colorId);
                        }
                    }
                }

                if (colorValue != 0) {
                    Drawable srcDrawable = getDrawable();
                    if (srcDrawable != null) {
                        if (srcDrawable.getCurrent() != null) {
                            // Only getCurrent() is tinted, which for a state list drawable is the
                            // layer for the present state.
                            srcDrawable.getCurrent().setTint(colorValue);
                        }
                    }
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }

        // Down and move dim the view; every other action, including up and cancel, restores full
        // opacity before the base class handles the event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_HOVER_EXIT:
            default:
                setAlpha(1.0f);
                break;
        }
        return super.onTouchEvent(event);
    }
}
