package lite.detection.service.api;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.huawei.hitouch.litedetectionsdk.bean.SkillDetectResult;

/**
 * The Stub of {@link ScreenDetector}, as aidl would generate it: a service extends it, and a client
 * turns the binder it was given into a ScreenDetector through {@link #asInterface(IBinder)}.
 */
public abstract class DetectServiceStub extends Binder implements ScreenDetector {
    static final String DESCRIPTOR = "lite.detection.service.api.ScreenDetector";

    static final int TRANSACTION_DETECT = IBinder.FIRST_CALL_TRANSACTION;

    public DetectServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when the service runs in this process, a proxy otherwise, and null
     * for a null binder.
     */
    public static ScreenDetector asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ScreenDetector) {
            return (ScreenDetector) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_DETECT:
                data.enforceInterface(DESCRIPTOR);
                String tag = data.readString();
                Bitmap bitmap = data.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(data) : null;
                Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                SkillDetectResult result = detect(tag, bitmap, extras);
                reply.writeNoException();
                writeTyped(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Writes a nullable parcelable the aidl way: 0 for null, else 1 followed by the object.
     */
    static void writeTyped(Parcel parcel, Parcelable value, int flags) {
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        value.writeToParcel(parcel, flags);
    }

    private static class Proxy implements ScreenDetector {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public SkillDetectResult detect(String tag, Bitmap bitmap, Bundle extras) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(tag);
                writeTyped(data, bitmap, 0);
                writeTyped(data, extras, 0);
                remote.transact(TRANSACTION_DETECT, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0
                    ? (SkillDetectResult) SkillDetectResult.CREATOR.createFromParcel(reply) : null;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
