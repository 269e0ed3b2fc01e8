package com.huawei.HwMultiScreenShot;

/**
 * Immutable holder for one service reference, fixed at construction.
 */
public final class ServiceHolder4 {
   public final MultiScreenShotService service;

   public ServiceHolder4(MultiScreenShotService service) {
      this.service = service;
   }
}
