/*
 * Immutable holder exposing one MultiScreenShotService through a public final field.
 */
package com.huawei.HwMultiScreenShot;

public final class ServiceHolder2 {
    public final MultiScreenShotService service;

    public ServiceHolder2(MultiScreenShotService service) {
        this.service = service;
    }
}
