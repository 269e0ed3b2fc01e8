/*
 * Describes each slide as a translation property plus two factors that are multiplied by an offset
 * to get absolute begin and end positions.
 */
package com.huawei.screenshot.anim.animbuilder;

public enum TranslationAnimDirection {
    /**
     * Positive translationX moves right and positive translationY moves down; the IN constants end
     * at 0 and the OUT constants start at 0. E.g. UP_OUT with offset 200 goes from 0 to -200, and
     * a negative offset mirrors the motion.
     */
    RIGHT_IN("translationX", -1.0f, 0.0f),
    RIGHT_OUT("translationX", 0.0f, 1.0f),
    LEFT_IN("translationX", 1.0f, 0.0f),
    LEFT_OUT("translationX", 0.0f, -1.0f),
    DOWN_IN("translationY", -1.0f, 0.0f),
    DOWN_OUT("translationY", 0.0f, 1.0f),
    UP_IN("translationY", 1.0f, 0.0f),
    UP_OUT("translationY", 0.0f, -1.0f);

    private final float beginFactor;
    private final float endFactor;
    private final String property;

    private TranslationAnimDirection(String property, float beginFactor, float endFactor) {
        this.property = property;
        this.beginFactor = beginFactor;
        this.endFactor = endFactor;
    }

    public float computeBeginValue(float offset) {
        return beginFactor * offset;
    }

    public float computeEndValue(float offset) {
        return endFactor * offset;
    }

    public String getProperty() {
        return property;
    }
}
