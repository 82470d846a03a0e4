// Stand-in for Huawei's FA manager binder interface com.huawei.fa.migrate.IFAManager, which Maven Central does not
// serve: the FA manager service (com.huawei.fa.fams) as AppRouter calls it, AIDL-style: FAManagerStub unmarshals
// the calls, its proxy marshals them. No such service exists off Huawei devices, so binding to it fails.
package com.huawei.fa.migrate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFAManager extends IInterface {

    void queryInfo(String deviceId, String className, String timeout, String extraParam, IMigrateCallback callback)
            throws RemoteException;

    void registerMigrateCallback(String content, IMigrateCallback callback) throws RemoteException;

    abstract class FAManagerStub extends Binder implements IFAManager {
        static final String DESCRIPTOR = "com.huawei.fa.migrate.IFAManager";
        static final int TRANSACTION_queryInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerMigrateCallback = IBinder.FIRST_CALL_TRANSACTION + 1;

        public FAManagerStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFAManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFAManager) {
                return (IFAManager) local;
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
                case TRANSACTION_queryInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String deviceId = data.readString();
                    String className = data.readString();
                    String timeout = data.readString();
                    String extraParam = data.readString();
                    IMigrateCallback callback = IMigrateCallback.MigrateCallbackStub.asInterface(data.readStrongBinder());
                    queryInfo(deviceId, className, timeout, extraParam, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerMigrateCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String content = data.readString();
                    IMigrateCallback callback = IMigrateCallback.MigrateCallbackStub.asInterface(data.readStrongBinder());
                    registerMigrateCallback(content, callback);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IFAManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void queryInfo(String deviceId, String className, String timeout, String extraParam,
                                  IMigrateCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(deviceId);
                data.writeString(className);
                data.writeString(timeout);
                data.writeString(extraParam);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_queryInfo, data);
            }

            @Override
            public void registerMigrateCallback(String content, IMigrateCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(content);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registerMigrateCallback, data);
            }
        }
    }
}
