/*
 * Client side of the screenshot binder interface: getScreenshotBitmap sends the descriptor token
 * to the remote binder, then reads the reply that ScreenshotBitmapStub.onTransact writes, in the
 * same order.
 */
package com.huawei.smartshot;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class ScreenshotBitmapProxy implements ScreenshotInterface {
    private IBinder binder;

    @Override
    public Bitmap getScreenshotBitmap() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        Bitmap bitmap;
        try {
            data.writeInterfaceToken(ScreenshotBitmapStub.DESCRIPTOR);
            binder.transact(ScreenshotBitmapStub.TRANSACTION_getScreenshotBitmap, data, reply, 0);
            reply.readException();
            // A leading 0 means the remote side returned no bitmap.
            if (0 != reply.readInt()) {
                bitmap = Bitmap.CREATOR.createFromParcel(reply);
            } else {
                bitmap = null;
            }
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
        return bitmap;
    }

    ScreenshotBitmapProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
