/*
 * Holds the owning handler so TouchStateMachine can reach its callback.
 */
package com.huawei.screenshot.gesture;

class TouchAdapter implements TouchEventListener {
    final GestureHandler handler;

    TouchAdapter(GestureHandler handler, GestureTag tag) {
        this.handler = handler;
    }
}
