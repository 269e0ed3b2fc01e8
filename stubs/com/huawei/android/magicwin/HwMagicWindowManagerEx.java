// Stand-in for the vendor magic-window manager: a phone without magic windows never scales an app.
package com.huawei.android.magicwin;

import android.os.RemoteException;

public class HwMagicWindowManagerEx {
    public static boolean isScaled(String packageName) throws RemoteException {
        return false;
    }
}
