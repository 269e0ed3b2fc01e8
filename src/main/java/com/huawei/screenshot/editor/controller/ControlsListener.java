/*
 * Keeps a reference to an EditorUiController and marks itself as an AnimationMarker; it adds no
 * behavior of its own.
 */
package com.huawei.screenshot.editor.controller;

import com.huawei.screenshot.animation.AnimationMarker;

class ControlsListener implements AnimationMarker {
    final EditorUiController controller;

    ControlsListener(EditorUiController controller) {
        this.controller = controller;
    }
}
