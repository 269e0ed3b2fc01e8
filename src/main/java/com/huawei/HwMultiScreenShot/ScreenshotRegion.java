/*
 * Holds a screen rectangle with its text, a selected flag fixed at construction and a mutable
 * integer state. Callers use it to pick a drawing color, test the text against keywords from
 * CompatBoxManager, and match regions that share a row.
 */
package com.huawei.HwMultiScreenShot;

import android.graphics.Rect;

import java.util.List;

public final class ScreenshotRegion {
    private final Rect rect;
    private final boolean selected;
    private int state;
    private String text;

    public ScreenshotRegion(boolean isSelected, String text, Rect rect, int state) {
        this.rect = rect;
        this.selected = isSelected;
        this.state = state;
        this.text = text;
    }

    public int getState() {
        return this.state;
    }

    public int getColor(boolean topView) {
        int state = this.state;
        // A top view gets one fixed color whatever its state; otherwise state 1 gives a second
        // color and any other state a third.
        return topView ? -16711936 : state == 1 ? -16776961 : -65536;
    }

    public String getText() {
        return this.text;
    }

    public Rect getRect() {
        return this.rect;
    }

    public boolean containsKeyword() {
        List<String> keywords = CompatBoxManager.getInstance(false).getColoredViewNames();
        if (keywords == null) {
            return false;
        }
        // Returns true on the first keyword found as a substring of text; an empty list gives
        // false.
        for (int i = 0; i < keywords.size(); i++) {
            if (this.text.contains((CharSequence) keywords.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean isSameRowAs(ScreenshotRegion region) {
        // Only top and bottom edges are compared, so two regions at the same height band match
        // whatever their left and right edges.
        return this.rect.top == region.rect.top && this.rect.bottom == region.rect.bottom;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /** A text view's region: its text is the node's class name. */
    public boolean isText() {
        return this.text.contains("TextView");
    }

    public void setState(int state) {
        this.state = state;
    }
}
