// Stand-in for Huawei's app-router binder interface com.huawei.approuter.aidl.IGenQrCallback, which Maven Central
// does not serve: the router service delivers a generated QR code's content, a PIN-code timeout or an error
// through it.
package com.huawei.approuter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Carries three callbacks across a binder, each under its own transaction code counted up from
 * FIRST_CALL_TRANSACTION. A Proxy method writes the interface token and any argument, transacts,
 * and rethrows any exception written into the reply. Stub.onTransact checks the token, reads the
 * argument and calls the matching method. asInterface gives null for a null binder, the in-process
 * object when there is one, and otherwise a Proxy.
 */
public interface IGenQrCallback extends IInterface {

    void onGetQrCodeContent(String content) throws RemoteException;

    void onPinCodeTimeout() throws RemoteException;

    void onError(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IGenQrCallback {
        static final String DESCRIPTOR = "com.huawei.approuter.aidl.IGenQrCallback";
        static final int TRANSACTION_onGetQrCodeContent = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPinCodeTimeout = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGenQrCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGenQrCallback) {
                return (IGenQrCallback) local;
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
                case TRANSACTION_onGetQrCodeContent:
                    data.enforceInterface(DESCRIPTOR);
                    onGetQrCodeContent(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPinCodeTimeout:
                    data.enforceInterface(DESCRIPTOR);
                    onPinCodeTimeout();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IGenQrCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onGetQrCodeContent(String content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(content);
                    remote.transact(TRANSACTION_onGetQrCodeContent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPinCodeTimeout() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onPinCodeTimeout, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int errorCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    remote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
