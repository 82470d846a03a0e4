// Stand-in for Huawei's app-router binder interface com.huawei.approuter.aidl.IAppRouterService, which Maven Central
// does not serve: the system router service (HwAppRouterService) as AppRouterImpl calls it, an AIDL-style
// interface whose Stub unmarshals each call and whose proxy marshals it. No such service exists off Huawei devices,
// so binding to it fails and nothing here is reached there.
package com.huawei.approuter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppRouterService extends IInterface {

    void loadPermission(ILoadPermissionCallback callback) throws RemoteException;

    void connectDevice(String sourceDeviceId, String deviceLabel, String reserved, boolean isFirst,
                       IConnectCallback callback) throws RemoteException;

    void disconnectDevice(String sourceDeviceId) throws RemoteException;

    void genQrCode(String sourceDeviceId, long timeout, String reserved, int size, IGenQrCallback callback)
            throws RemoteException;

    String getLocalDeviceId() throws RemoteException;

    String getVersion() throws RemoteException;

    /** 0 when the content was accepted, an error code otherwise. */
    int parseQrCode(String qrCodeContent) throws RemoteException;

    abstract class Stub extends Binder implements IAppRouterService {
        static final String DESCRIPTOR = "com.huawei.approuter.aidl.IAppRouterService";
        static final int TRANSACTION_loadPermission = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_connectDevice = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_disconnectDevice = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_genQrCode = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getLocalDeviceId = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_parseQrCode = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppRouterService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAppRouterService) {
                return (IAppRouterService) local;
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
                case TRANSACTION_loadPermission:
                    data.enforceInterface(DESCRIPTOR);
                    loadPermission(ILoadPermissionCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_connectDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    String sourceDeviceId = data.readString();
                    String deviceLabel = data.readString();
                    String reserved = data.readString();
                    boolean isFirst = data.readInt() != 0;
                    IConnectCallback callback = IConnectCallback.Stub.asInterface(data.readStrongBinder());
                    connectDevice(sourceDeviceId, deviceLabel, reserved, isFirst, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnectDevice:
                    data.enforceInterface(DESCRIPTOR);
                    disconnectDevice(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_genQrCode: {
                    data.enforceInterface(DESCRIPTOR);
                    String sourceDeviceId = data.readString();
                    long timeout = data.readLong();
                    String reserved = data.readString();
                    int size = data.readInt();
                    IGenQrCallback callback = IGenQrCallback.Stub.asInterface(data.readStrongBinder());
                    genQrCode(sourceDeviceId, timeout, reserved, size, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLocalDeviceId: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getLocalDeviceId();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getVersion();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_parseQrCode: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = parseQrCode(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAppRouterService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void loadPermission(ILoadPermissionCallback callback) throws RemoteException {
                Parcel data = request();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_loadPermission, data).recycle();
            }

            @Override
            public void connectDevice(String sourceDeviceId, String deviceLabel, String reserved, boolean isFirst,
                                      IConnectCallback callback) throws RemoteException {
                Parcel data = request();
                data.writeString(sourceDeviceId);
                data.writeString(deviceLabel);
                data.writeString(reserved);
                data.writeInt(isFirst ? 1 : 0);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_connectDevice, data).recycle();
            }

            @Override
            public void disconnectDevice(String sourceDeviceId) throws RemoteException {
                Parcel data = request();
                data.writeString(sourceDeviceId);
                call(TRANSACTION_disconnectDevice, data).recycle();
            }

            @Override
            public void genQrCode(String sourceDeviceId, long timeout, String reserved, int size,
                                  IGenQrCallback callback) throws RemoteException {
                Parcel data = request();
                data.writeString(sourceDeviceId);
                data.writeLong(timeout);
                data.writeString(reserved);
                data.writeInt(size);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_genQrCode, data).recycle();
            }

            @Override
            public String getLocalDeviceId() throws RemoteException {
                Parcel reply = call(TRANSACTION_getLocalDeviceId, request());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public String getVersion() throws RemoteException {
                Parcel reply = call(TRANSACTION_getVersion, request());
                try {
                    return reply.readString();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int parseQrCode(String qrCodeContent) throws RemoteException {
                Parcel data = request();
                data.writeString(qrCodeContent);
                Parcel reply = call(TRANSACTION_parseQrCode, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }
        }
    }
}
