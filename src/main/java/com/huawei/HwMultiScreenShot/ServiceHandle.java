/*
 * Holds a MultiScreenShotService reference fixed at construction, with no behaviour.
 */
package com.huawei.HwMultiScreenShot;

public final class ServiceHandle {
    public final MultiScreenShotService service;

    public ServiceHandle(MultiScreenShotService multiScreenShotService) {
        this.service = multiScreenShotService;
    }
}
