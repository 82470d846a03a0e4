package com.huawei.dmsdpsdk.localapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for the adapter. Transaction codes 1 to 4 map to bind, getStatus, setMode and
 * setOption, and must stay the same on both sides.
 */
public interface LocalAdapter extends IInterface {
    int bind(String localAppID, String remoteAppID, String deviceID, IDeviceCallback deviceCallback) throws RemoteException;

    int getStatus() throws RemoteException;

    void setMode(String remoteApp, int stateModeValue) throws RemoteException;

    void setOption(String optionName, String option, int value) throws RemoteException;

    /**
     * Server side. Subclasses implement the four methods; onTransact unpacks each call and hands
     * it to them.
     */
    abstract class Stub extends Binder implements LocalAdapter {

        /**
         * Client side. Each method writes its arguments in the exact order that onTransact reads
         * them back.
         */
        private static final class Proxy implements LocalAdapter {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // com.huawei.dmsdpsdk.localapp.LocalAdapter
            public final int bind(String localAppID, String remoteAppID, String remoteDev, IDeviceCallback deviceCallback) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The receiving side checks this token with enforceInterface and refuses a
                    // call whose token differs.
                    obtain.writeInterfaceToken("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                    obtain.writeString(localAppID);
                    obtain.writeString(remoteAppID);
                    obtain.writeString(remoteDev);
                    // A null callback goes over as a null binder, and the receiver then passes a
                    // null callback to bind.
                    obtain.writeStrongBinder(deviceCallback != null ? deviceCallback.asBinder() : null);
                    // Code 1 must match case 1 in onTransact. Flags 0 makes the call synchronous,
                    // so it blocks until the reply arrives.
                    this.mRemote.transact(1, obtain, obtain2, 0);
                    // This rethrows any exception sent back by the remote side before the result
                    // is read, matching writeNoException followed by writeInt.
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.huawei.dmsdpsdk.localapp.LocalAdapter
            public final int getStatus() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                    this.mRemote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.huawei.dmsdpsdk.localapp.LocalAdapter
            public final void setMode(String device, int mode) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                    obtain.writeString(device);
                    obtain.writeInt(mode);
                    this.mRemote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override // com.huawei.dmsdpsdk.localapp.LocalAdapter
            public final void setOption(String appID, String optionName, int value) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                    obtain.writeString(appID);
                    obtain.writeString(optionName);
                    obtain.writeInt(value);
                    this.mRemote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        /**
         * A null binder gives null. A same-process binder returns the local object directly, with
         * no marshalling; any other binder is wrapped in a Proxy.
         */
        public static LocalAdapter asInterface(IBinder iBinder) {
            IInterface queryLocalInterface;
            if (iBinder == null) {
                return null;
            }
            queryLocalInterface = iBinder.queryLocalInterface("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof LocalAdapter)) ? new Proxy(iBinder) : (LocalAdapter) queryLocalInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            IInterface queryLocalInterface;
            // INTERFACE_TRANSACTION is answered with the descriptor and never reaches the switch.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        data.enforceInterface("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                        // The read order is local app, remote app, then device, the same order
                        // that Proxy.bind writes them.
                        String readString = data.readString();
                        String readString2 = data.readString();
                        String readString3 = data.readString();
                        IBinder readStrongBinder = data.readStrongBinder();
                        IDeviceCallback deviceCallbackAsInterface = null;
                        if (readStrongBinder != null) {
                            queryLocalInterface = readStrongBinder.queryLocalInterface("com.huawei.dmsdpsdk.localapp.IDeviceCallback");
                            // The incoming callback binder becomes a local object or a proxy, by
                            // the same rule as asInterface.
                            deviceCallbackAsInterface = (queryLocalInterface == null || !(queryLocalInterface instanceof IDeviceCallback)) ? new IDeviceCallback.Stub.Proxy(readStrongBinder) : (IDeviceCallback) queryLocalInterface;
                        }
                        int result = bind(readString, readString2, readString3, deviceCallbackAsInterface);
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
                        // int, matching the write order.
                        setMode(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                        // The two strings are read left to right, in the order Proxy.setOption
                        // writes them.
                        setOption(data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        // Other codes fall through to the default Binder handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.huawei.dmsdpsdk.localapp.IDMSDPLocalAdapter");
                return true;
            }
        }
    }
}
