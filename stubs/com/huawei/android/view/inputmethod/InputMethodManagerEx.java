// Stand-in for the vendor framework's InputMethodManagerEx: hands on to the stock InputMethodManager.getInputMethodWindowVisibleHeight.
package com.huawei.android.view.inputmethod;

import android.view.inputmethod.InputMethodManager;

public class InputMethodManagerEx {
    public static int getInputMethodWindowVisibleHeight(InputMethodManager imm) {
        return imm == null ? 0 : imm.getInputMethodWindowVisibleHeight();
    }
}
