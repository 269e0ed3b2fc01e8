/*
 * Abstract base for the preview-rectangle animation strategies. The constructor copies a non-null
 * list's elements into rects and leaves rects empty for null.
 */
package com.android.systemui.screenshot.view;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

abstract class BaseRectAnimator {
    final List<Rect> rects = new ArrayList<>();

    abstract Rect getRect(int i);

    abstract void moveFullScreen(int i);

    abstract void moveInner(int i);

    abstract void moveMidButton(int i);

    BaseRectAnimator(List list) {
        if (list != null) {
            this.rects.addAll(list);
        }
    }
}
