/*
 * Binder base for the screenshot service interface, with a default transaction code.
 */
package com.huawei.HwMultiScreenShot;

import android.os.Binder;

public abstract class ScreenShotBinder extends Binder implements IScreenShotService {
    public static final int DEFAULT_CODE = 0;
}
