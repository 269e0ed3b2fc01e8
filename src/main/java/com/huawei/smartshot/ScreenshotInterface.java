/*
 * Remote interface whose single call returns a screen bitmap and may throw RemoteException.
 */
package com.huawei.smartshot;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

public interface ScreenshotInterface extends IInterface {
    Bitmap getScreenshotBitmap() throws RemoteException;
}
