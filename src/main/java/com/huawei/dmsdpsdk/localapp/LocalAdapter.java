/*
 * Defines a four-call binder interface and the Stub that carries it across processes: binding a
 * local app to a remote app and device, reading a status, and setting a mode or an option. A
 * caller turns an IBinder into a LocalAdapter with asInterface. For a binder in another process,
 * calls go through Proxy, which writes the descriptor and the arguments into a Parcel and sends
 * them under codes 1 to 4. On the serving side, onTransact checks the descriptor, reads the
 * arguments back in the same order and calls the concrete implementation. The write order in each
 * Proxy method must match the read order in its case.
 */
package com.huawei.dmsdpsdk.localapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LocalAdapter extends IInterface {
    /**
     * The int result comes from the serving implementation; deviceCallback may be null and travels
     * as a binder, so the other side can call back into it.
     */
    int bind(String localAppID, String remoteAppID, String deviceID, IDeviceCallback deviceCallback) throws RemoteException;

    int getStatus() throws RemoteException;

    void setMode(String remoteApp, int stateModeValue) throws RemoteException;

    void setOption(String optionName, String option, int value) throws RemoteException;

    abstract class Stub extends Binder implements LocalAdapter {

        /**
         * The client-side half, used when asInterface finds no local LocalAdapter behind the
         * binder; it keeps no state beyond the remote binder.
         */
        private static final class Proxy implements LocalAdapter {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public final int bind(String localAppID, String remoteAppID, String remoteDev, IDeviceCallback deviceCallback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                    data.writeString(localAppID);
                    data.writeString(remoteAppID);
                    data.writeString(remoteDev);
                    // A null callback is sent as a null binder, and onTransact turns it back into
                    // null rather than into a proxy.
                    data.writeStrongBinder(deviceCallback != null ? deviceCallback.asBinder() : null);
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows any exception the serving side recorded before the int is read,
                    // matching writeNoException followed by writeInt in onTransact.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Both Parcels came from the pool through obtain, so they are returned on
                    // every path, including when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public final void setMode(String device, int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                    data.writeString(device);
                    data.writeInt(mode);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setOption(String appID, String optionName, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                    data.writeString(appID);
                    data.writeString(optionName);
                    data.writeInt(value);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static LocalAdapter asInterface(IBinder iBinder) {
            IInterface queryLocalInterface;
            if (iBinder == null) {
                return null;
            }
            queryLocalInterface = iBinder.queryLocalInterface("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
            // An object living in this process is returned itself, so its calls skip marshalling;
            // any other answer from queryLocalInterface gets wrapped in a Proxy.
            return (queryLocalInterface == null || !(queryLocalInterface instanceof LocalAdapter)) ? new Proxy(iBinder) : (LocalAdapter) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IInterface queryLocalInterface;
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        // enforceInterface throws SecurityException when the caller's token
                        // differs from this descriptor, so each case rejects Parcels meant for
                        // another interface.
                        data.enforceInterface("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                        String localAppID = data.readString();
                        String remoteAppID = data.readString();
                        String remoteDev = data.readString();
                        IBinder callbackBinder = data.readStrongBinder();
                        IDeviceCallback deviceCallback = null;
                        if (callbackBinder != null) {
                            queryLocalInterface = callbackBinder.queryLocalInterface("com.huawei.dmsdpsdk.localapp.IDeviceCallback");
                            // Makes the same local-or-proxy choice as asInterface, applied to the
                            // callback binder that the client sent.
                            deviceCallback = (queryLocalInterface == null || !(queryLocalInterface instanceof IDeviceCallback)) ? new IDeviceCallback.Stub.Proxy(callbackBinder) : (IDeviceCallback) queryLocalInterface;
                        }
                        int result = bind(localAppID, remoteAppID, remoteDev, deviceCallback);
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 2:
                        data.enforceInterface("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                        int status = getStatus();
                        reply.writeNoException();
                        reply.writeInt(status);
                        return true;
                    case 3:
                        data.enforceInterface("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                        // Java evaluates arguments left to right, so the string is read before the
                        // int, matching the write order in Proxy.setMode.
                        setMode(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                        setOption(data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 4 are left to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                return true;
            }
        }
    }
}
