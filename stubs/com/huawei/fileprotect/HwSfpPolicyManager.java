// Stand-in for the vendor's file-protection policy manager: a stock phone keeps no security labels on files, so none is set (-1).
package com.huawei.fileprotect;

import android.content.Context;

public class HwSfpPolicyManager {
    private static final HwSfpPolicyManager DEFAULT = new HwSfpPolicyManager();

    private HwSfpPolicyManager() {
    }

    public static HwSfpPolicyManager getDefault() {
        return DEFAULT;
    }

    public int setLabel(Context context, String path, String labelName, String labelValue, int flag) {
        return -1;
    }
}
