/*
 * Pairs the property name alpha with begin and end values for AlphaAnimBuilder: FADE_IN runs from
 * 0 to 1 and FADE_OUT from 1 to 0. The values are absolute, so a fade-in restarts at 0 even if the
 * view is already partly visible.
 */
package com.huawei.screenshot.anim.animbuilder;

public enum AlphaAnimDirection {
    FADE_IN("alpha", 0.0f, 1.0f),
    FADE_OUT("alpha",1.0f, 0.0f);

    private final float beginFactor;
    private final float endFactor;
    private final String property;

    private AlphaAnimDirection(String property, float beginFactor, float endFactor) {
        this.property = property;
        this.beginFactor = beginFactor;
        this.endFactor = endFactor;
    }

    public float getBeginFactor() {
        return beginFactor;
    }

    public float getEndFactor() {
        return endFactor;
    }

    public String getProperty() {
        return property;
    }
}
