/*
 * Timed animation subclass with no state; its progress callback throws instead of applying a
 * value.
 */
package com.huawei.screenshot.editor.imageshow;

import com.huawei.screenshot.animation.TimedAnimation;

public class StubAlphaAnimator extends TimedAnimation {

    @Override
    protected void applyProgress(float progress) {
        throw null;
    }
}
