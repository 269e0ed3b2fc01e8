/*
 * Client-side Binder stub that forwards three calls to a remote service by transaction code:
 * createSession uses 1, cancel uses 2 and getStatus uses 3. Every call obtains a request and a
 * reply parcel and writes the interface token. It then transacts, rethrows any exception the
 * remote side reported, and reads the int reply where there is one. Both parcels are recycled in
 * finally, so they go back to the pool even when the call throws.
 */
package com.huawei.HwMultiScreenShot;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class LongScreenshotProxy implements IScreenShotService {
    private IBinder remote;

    LongScreenshotProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public boolean createSession() throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.huawei.HwMultiScreenShot.ILongScreenshot");
            // Flag 0 makes this a blocking two-way call, so the reply parcel is filled before
            // transact returns.
            this.remote.transact(1, parcel, recv, 0);
            // Must come before readInt: it consumes the exception header at the start of the reply
            // and rethrows a remote failure here instead of returning a bogus value.
            recv.readException();
            // Any nonzero reply means the session started.
            return recv.readInt() != 0;
        } finally {
            recv.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void cancel() throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.huawei.HwMultiScreenShot.ILongScreenshot");
            this.remote.transact(2, parcel, recv, 0);
            recv.readException();
        } finally {
            recv.recycle();
            parcel.recycle();
        }
    }

    @Override
    public int getStatus() throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel recv = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.huawei.HwMultiScreenShot.ILongScreenshot");
            this.remote.transact(3, parcel, recv, 0);
            recv.readException();
            return recv.readInt();
        } finally {
            recv.recycle();
            parcel.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }
}
