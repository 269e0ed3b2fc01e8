package com.huawei.screenshot.editor.tools;

/**
 * <p>For wrapping and holding int value individually.</p>
 */
public class IntValueHolder {
    // default int as 0
    private int value = 0;

    /**
     * Get int value
     *
     * @return int value
     */
    public int getValue() {
        return value;
    }

    /**
     * Set int value
     *
     * @param value Int value
     */
    public void setValue(int value) {
        // Stores any int, negatives included, with no range check; each holder starts at 0.
        this.value = value;
    }
}
