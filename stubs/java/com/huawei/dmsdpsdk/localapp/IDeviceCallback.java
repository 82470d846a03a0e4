// Stand-in for Huawei's DMSDP SDK binder interface com.huawei.dmsdpsdk.localapp.IDeviceCallback, which Maven Central
// does not serve: the calls the DMSDP service makes into the app's camera (DeviceCallbackImpl), as an AIDL-style
// interface whose Stub unmarshals each call and whose Stub.Proxy marshals it.
package com.huawei.dmsdpsdk.localapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

import java.util.List;
import java.util.Map;

/**
 * Carries eight camera calls across a binder, each with its own transaction code counted up from
 * FIRST_CALL_TRANSACTION, so the codes follow the order of the constants and both sides must agree
 * on them. A Proxy method writes the interface token and its arguments, transacts without the
 * one-way flag, rethrows any exception from the reply and reads the result. Stub.onTransact checks
 * the token, reads the arguments in the same order, calls the method and writes the result. A
 * nullable Surface or CameraParameters travels as an int flag: 0 for null, or 1 followed by the
 * object. writeNullable writes that flag, and the reading side checks it. Device lists go as typed
 * lists, and camera info goes as a map that is read back into a HashMap. asInterface gives null
 * for a null binder, the in-process object when there is one, and otherwise a Proxy.
 */
public interface IDeviceCallback extends IInterface {

    int startVideo(Surface surface, String deviceId) throws RemoteException;

    int setCameraParameters(CameraParameters param) throws RemoteException;

    List<DeviceInfo> getDeviceList() throws RemoteException;

    Map getCameraInfo(String deviceId) throws RemoteException;

    void checkPermission(int viewId) throws RemoteException;

    int notifyUnbind() throws RemoteException;

    CameraParameters getCameraParameters(String deviceId) throws RemoteException;

    int stopVideo(String deviceId) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceCallback {
        static final String DESCRIPTOR = "com.huawei.dmsdpsdk.localapp.IDeviceCallback";
        static final int TRANSACTION_startVideo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setCameraParameters = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getDeviceList = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getCameraInfo = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_checkPermission = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_notifyUnbind = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getCameraParameters = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_stopVideo = IBinder.FIRST_CALL_TRANSACTION + 7;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDeviceCallback) {
                return (IDeviceCallback) local;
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
                case TRANSACTION_startVideo: {
                    data.enforceInterface(DESCRIPTOR);
                    Surface surface = data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null;
                    int result = startVideo(surface, data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setCameraParameters: {
                    data.enforceInterface(DESCRIPTOR);
                    CameraParameters param = data.readInt() != 0 ? CameraParameters.CREATOR.createFromParcel(data) : null;
                    int result = setCameraParameters(param);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getDeviceList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<DeviceInfo> result = getDeviceList();
                    reply.writeNoException();
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_getCameraInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    Map result = getCameraInfo(data.readString());
                    reply.writeNoException();
                    reply.writeMap(result);
                    return true;
                }
                case TRANSACTION_checkPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    checkPermission(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyUnbind: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = notifyUnbind();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getCameraParameters: {
                    data.enforceInterface(DESCRIPTOR);
                    CameraParameters result = getCameraParameters(data.readString());
                    reply.writeNoException();
                    writeNullable(reply, result);
                    return true;
                }
                case TRANSACTION_stopVideo: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = stopVideo(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static void writeNullable(Parcel parcel, android.os.Parcelable value) {
            if (value == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                value.writeToParcel(parcel, 0);
            }
        }

        /** The caller's side of a remote IDeviceCallback. */
        static class Proxy implements IDeviceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int startVideo(Surface surface, String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeNullable(data, surface);
                    data.writeString(deviceId);
                    remote.transact(TRANSACTION_startVideo, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setCameraParameters(CameraParameters param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeNullable(data, param);
                    remote.transact(TRANSACTION_setCameraParameters, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<DeviceInfo> getDeviceList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getDeviceList, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(DeviceInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Map getCameraInfo(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    remote.transact(TRANSACTION_getCameraInfo, data, reply, 0);
                    reply.readException();
                    return reply.readHashMap(getClass().getClassLoader());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkPermission(int viewId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(viewId);
                    remote.transact(TRANSACTION_checkPermission, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int notifyUnbind() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_notifyUnbind, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public CameraParameters getCameraParameters(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    remote.transact(TRANSACTION_getCameraParameters, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? CameraParameters.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int stopVideo(String deviceId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(deviceId);
                    remote.transact(TRANSACTION_stopVideo, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
