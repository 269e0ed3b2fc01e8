package com.huawei.smartshot;

/**
 * callback of activity state.
 */
interface CropStateListener {
    /**
     * set touch Intercept.
     *
     * @param value - can set touch or not
     */
    void setTouchIntercept(boolean value);

    /**
     * setOverlayVisible.
     *
     * @param visible - overlay visible or not
     */
    void setOverlayVisible(boolean visible);
}
