package com.huawei.HwMultiScreenShot;

/**
 * Carries one MultiScreenShotService reference, fixed at construction.
 */
public final class ServiceHolder {
    public final MultiScreenShotService service;

    public ServiceHolder(MultiScreenShotService multiScreenShotService) {
        this.service = multiScreenShotService;
    }
}
