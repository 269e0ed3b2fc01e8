/*
 * Holds per-instance layout offsets and paddings, which also store the editor tools' settings
 * through alias accessors, plus one static scale shared by every instance. The scale is written
 * only by initScale, which takes effect once and then locks until setScaleUnlocked(true) reopens
 * it.
 */
package com.huawei.screenshot.editor.tools;

/**
 * Holds layout offsets and paddings, plus a shared scale that can be set once until unlocked again.
 */
public class EditorLayoutParams {
    /**
     * Starts unlocked so the first initScale call always applies; each successful call sets it
     * back to false.
     */
    private static boolean scaleUnlocked = true;

    private static float scale = 1.0f;

    public static float getScale() {
        return scale;
    }

    /**
     * Example: initScale(2f) then initScale(3f) leaves scale at 2 unless setScaleUnlocked(true)
     * runs between the two calls.
     */
    public static void initScale(float scaleValue) {
        if (!scaleUnlocked) {
            return;
        }
        scaleUnlocked = false;
        scale = scaleValue;
    }

    public static void setScaleUnlocked(boolean unlocked) {
        scaleUnlocked = unlocked;
    }

    private int offsetY;

    private int offsetX;

    /**
     * The default of 2 puts the doodle, mosaic and eraser stroke levels in the middle of their 0-4
     * range.
     */
    private int paddingLeft = 2;
    private int paddingRight = 2;
    private int paddingBottom = 2;

    private int paddingTop;

    public int getOffsetY() {
        return offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    // The tools' settings, kept in the fields above: offsetX is the doodle style, offsetY the doodle
    // colour, paddingTop the mosaic style, paddingLeft, paddingRight and paddingBottom the doodle, mosaic and eraser
    // stroke levels (0-4).
    public int getBrushStyleIndex() {
        // The brush style has no alias setter, so within this class it changes only through
        // setOffsetX.
        return offsetX;
    }

    public int getBrushColorIndex() {
        return offsetY;
    }

    public void setBrushColorIndex(int index) {
        // This also changes what getOffsetY returns, because both accessors share one field.
        offsetY = index;
    }

    public int getMosaicShapeIndex() {
        return paddingTop;
    }

    public void setMosaicShapeIndex(int index) {
        paddingTop = index;
    }

    public int getBrushStrokeIndex() {
        return paddingLeft;
    }

    public void setBrushStrokeIndex(int index) {
        paddingLeft = index;
    }

    public int getMosaicStrokeIndex() {
        return paddingRight;
    }

    public void setMosaicStrokeIndex(int index) {
        paddingRight = index;
    }

    public int getEraserStrokeIndex() {
        return paddingBottom;
    }

    public void setEraserStrokeIndex(int index) {
        // setPaddingBottom and this setter overwrite each other's value.
        paddingBottom = index;
    }
}
