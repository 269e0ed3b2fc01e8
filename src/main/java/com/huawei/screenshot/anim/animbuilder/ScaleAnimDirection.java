/*
 * Maps each axis to the View property name that ObjectAnimator animates: scaleX or scaleY.
 */
package com.huawei.screenshot.anim.animbuilder;

public enum ScaleAnimDirection {
    SCALE_X("scaleX"),
    SCALE_Y("scaleY");

    private final String property;

    private ScaleAnimDirection(String property) {
        this.property = property;
    }

    public String getProperty() {
        return this.property;
    }
}
