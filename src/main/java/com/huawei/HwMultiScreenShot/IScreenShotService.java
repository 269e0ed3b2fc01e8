/*
 * Declares the remote service calls for a screenshot session: creating it, reading its status and
 * cancelling it.
 */
package com.huawei.HwMultiScreenShot;

import android.os.IInterface;
import android.os.RemoteException;

public interface IScreenShotService extends IInterface {

    abstract boolean createSession() throws RemoteException;

    abstract int getStatus() throws RemoteException;

    abstract void cancel() throws RemoteException;
}
