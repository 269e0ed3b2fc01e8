// Stand-in for the vendor framework's ToastEx: hands on to the stock Toast.getWindowParams.
package com.huawei.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

public class ToastEx {
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return toast.getWindowParams();
    }
}
