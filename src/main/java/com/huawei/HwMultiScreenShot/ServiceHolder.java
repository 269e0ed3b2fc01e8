/*
 * Holds one final service reference, and either constructor stores its argument in that same
 * field.
 */
package com.huawei.HwMultiScreenShot;

public final class ServiceHolder {
    public final BaseService service;

    public ServiceHolder(BaseService service) {
        this.service = service;
    }

    public ServiceHolder(MultiScreenShotService multiScreenShotService) {
        this.service = multiScreenShotService;
    }

}
