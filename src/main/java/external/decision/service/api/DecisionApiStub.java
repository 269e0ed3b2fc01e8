package external.decision.service.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * The Stub of {@link DecisionApi}, as aidl would generate it: a service extends it, and a client
 * turns the binder it was given into a DecisionApi through {@link #asInterface(IBinder)}.
 */
public abstract class DecisionApiStub extends Binder implements DecisionApi {
    static final String DESCRIPTOR = "external.decision.service.api.DecisionApi";

    static final int TRANSACTION_EXECUTE_EVENT = IBinder.FIRST_CALL_TRANSACTION;

    public DecisionApiStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the local object when the service runs in this process, a proxy otherwise, and null
     * for a null binder.
     */
    public static DecisionApi asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof DecisionApi) {
            return (DecisionApi) local;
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
            case TRANSACTION_EXECUTE_EVENT:
                data.enforceInterface(DESCRIPTOR);
                Map event = data.readHashMap(getClass().getClassLoader());
                IBinder callback = data.readStrongBinder();
                executeEvent(event, callback);
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private static class Proxy implements DecisionApi {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void executeEvent(Map event, IBinder callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeMap(event);
                data.writeStrongBinder(callback);
                remote.transact(TRANSACTION_EXECUTE_EVENT, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
