/*
 * Consumer that forwards a permission-check result to the service's onPermissionChecked. A null
 * Boolean throws NullPointerException when unboxed.
 */
package com.huawei.HwMultiScreenShot;

import java.util.function.Consumer;

public final class ServiceBooleanConsumer implements Consumer<Boolean> {
    public final BaseService mService;

    public ServiceBooleanConsumer(BaseService service) {
        this.mService = service;
    }

    @Override // java.util.function.Consumer
    public final void accept(Boolean isPermissionGranted) {
        this.mService.onPermissionChecked(isPermissionGranted.booleanValue());
    }
}
