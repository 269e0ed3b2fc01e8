/*
 * Builds a File for a path, logging and returning null for a null path instead of letting the File
 * constructor throw.
 */
package com.huawei.HwMultiScreenShot;

import com.huawei.screenshot.utils.ScreenshotLog;

import java.io.File;

public class ExternalStorageFileCompat {
    private static final String TAG = "ExternalStorageFileCompat";

    public static File createFile(String filePath) {
        if (filePath == null) {
            ScreenshotLog.error(TAG, "path is null so return");
            return null;
        }
        return new File(filePath);
    }
}
