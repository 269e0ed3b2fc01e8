// Stand-in for the vendor's customisation-file lookup: finds the file under the stock configuration roots (product, vendor, system), null when none has it.
package com.huawei.cust;

import android.os.Environment;

import java.io.File;

public class HwCfgFilePolicy {
    public static File getCfgFile(String fileName, int type) {
        if (fileName == null) {
            return null;
        }
        File[] roots = {
            Environment.getProductDirectory(), Environment.getVendorDirectory(), Environment.getRootDirectory()
        };
        for (File root : roots) {
            if (root == null) {
                continue;
            }
            File file = new File(root, fileName);
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }
}
