/*
 * Server side of the screenshot binder interface; subclasses supply getScreenshotBitmap.
 * onTransact answers the interface query with the descriptor and serves the bitmap call by writing
 * a no-exception marker, a presence flag and the bitmap, which is the order ScreenshotBitmapProxy
 * reads. asInterface returns the local object in the same process and a proxy otherwise.
 */
package com.huawei.smartshot;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class ScreenshotBitmapStub extends Binder implements ScreenshotInterface {
    /**
     * Must match the token the proxy writes, or enforceInterface rejects the call.
     */
    public static final String DESCRIPTOR = "com.huawei.smartshot.IScreenshotBitmap";

    static final int TRANSACTION_getScreenshotBitmap = IBinder.FIRST_CALL_TRANSACTION + 0;

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Bitmap result;
        // Only user transaction codes carry the interface token; system codes such as
        // INTERFACE_TRANSACTION do not.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
        }
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        } else if (code != TRANSACTION_getScreenshotBitmap) {
            return super.onTransact(code, data, reply, flags);
        } else {
            result = getScreenshotBitmap();
            reply.writeNoException();
            // The 1 or 0 flag lets the proxy tell a null bitmap from a written one.
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }

    public ScreenshotBitmapStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder; otherwise the local implementation when it matches this
     * descriptor, else a proxy that forwards calls over the binder.
     */
    public static ScreenshotInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin == null || !(iin instanceof ScreenshotInterface)) {
            return new ScreenshotBitmapProxy(obj);
        }
        return (ScreenshotInterface) iin;
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this;
    }
}
