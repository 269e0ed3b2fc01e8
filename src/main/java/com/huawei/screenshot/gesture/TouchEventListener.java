/*
 * Empty marker type for the listener handed to TouchStateMachine.
 */
package com.huawei.screenshot.gesture;

public interface TouchEventListener {
}
