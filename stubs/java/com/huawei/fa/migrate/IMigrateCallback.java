// Stand-in for Huawei's FA migration binder interface com.huawei.fa.migrate.IMigrateCallback, which Maven Central
// does not serve: the FA manager service reports a migration's start, progress, items, result and errors through
// it (AppRouter reads a generated QR code's content from onError). AIDL-style: MigrateCallbackStub unmarshals the
// calls, its proxy marshals them.
package com.huawei.fa.migrate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMigrateCallback extends IInterface {

    void onStart(String version) throws RemoteException;

    void onProgress(String className, int progress) throws RemoteException;

    void onItemMigrated(MigrateItem item, String info) throws RemoteException;

    void onResult(String className, Bundle info) throws RemoteException;

    void onError(String message) throws RemoteException;

    abstract class MigrateCallbackStub extends Binder implements IMigrateCallback {
        static final String DESCRIPTOR = "com.huawei.fa.migrate.IMigrateCallback";
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onItemMigrated = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 4;

        public MigrateCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMigrateCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMigrateCallback) {
                return (IMigrateCallback) local;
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
                case TRANSACTION_onStart:
                    data.enforceInterface(DESCRIPTOR);
                    onStart(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    String className = data.readString();
                    onProgress(className, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onItemMigrated: {
                    data.enforceInterface(DESCRIPTOR);
                    MigrateItem item = data.readInt() != 0 ? MigrateItem.CREATOR.createFromParcel(data) : null;
                    onItemMigrated(item, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    String className = data.readString();
                    Bundle info = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onResult(className, info);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMigrateCallback {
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

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onStart(String version) throws RemoteException {
                Parcel data = request();
                data.writeString(version);
                call(TRANSACTION_onStart, data);
            }

            @Override
            public void onProgress(String className, int progress) throws RemoteException {
                Parcel data = request();
                data.writeString(className);
                data.writeInt(progress);
                call(TRANSACTION_onProgress, data);
            }

            @Override
            public void onItemMigrated(MigrateItem item, String info) throws RemoteException {
                Parcel data = request();
                if (item == null) {
                    data.writeInt(0);
                } else {
                    data.writeInt(1);
                    item.writeToParcel(data, 0);
                }
                data.writeString(info);
                call(TRANSACTION_onItemMigrated, data);
            }

            @Override
            public void onResult(String className, Bundle info) throws RemoteException {
                Parcel data = request();
                data.writeString(className);
                if (info == null) {
                    data.writeInt(0);
                } else {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                }
                call(TRANSACTION_onResult, data);
            }

            @Override
            public void onError(String message) throws RemoteException {
                Parcel data = request();
                data.writeString(message);
                call(TRANSACTION_onError, data);
            }
        }
    }
}
