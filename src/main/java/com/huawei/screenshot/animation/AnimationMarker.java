/*
 * Declares an empty interface with no methods, for types to implement as a marker.
 */
package com.huawei.screenshot.animation;

public interface AnimationMarker {
}
