// Stand-in for the vendor framework's app.WindowManagerEx: hands dismissKeyguardLw on to the stock window manager service's dismissKeyguard.
package com.huawei.android.app;

import android.os.RemoteException;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;

public class WindowManagerEx {
    public static void dismissKeyguardLw() throws RemoteException {
        IWindowManager service = WindowManagerGlobal.getWindowManagerService();
        if (service != null) {
            service.dismissKeyguard(null, null);
        }
    }
}
