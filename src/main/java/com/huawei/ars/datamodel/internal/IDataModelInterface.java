/*
 * Defines the Binder service interface through which a client registers a callback for a named
 * channel, removes it, and fetches a callback object the server exposes. The stub unpacks each
 * numbered transaction and calls the implementer, while the proxy packs arguments, transacts and
 * reads back an int status or a binder. Callbacks travel as strong binders and are turned back
 * into IDataModelChannelCallback objects by that interface's asInterface. A callback passed within
 * the same process therefore arrives as the original object, and one from another process arrives
 * as a proxy.
 */
package com.huawei.ars.datamodel.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDataModelInterface extends IInterface {
    IDataModelChannelCallback getServerChannel() throws RemoteException;

    int registerChannel(String channel, IDataModelChannelCallback callback) throws RemoteException;

    int unregisterChannel(String channel) throws RemoteException;

    /**
     * Server-side base; the constructor attaches this object under the descriptor so asInterface
     * in the same process returns it directly.
     */
    abstract class DataModelInterfaceStub extends Binder implements IDataModelInterface {
        public DataModelInterfaceStub() {
            this.attachInterface(this, "com.huawei.ars.datamodel.internal.IDataModelInterface");
        }


        public static IDataModelInterface getDefaultImpl() {
            return DataModelInterfaceProxy.defaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes are 1 registerChannel, 2 unregisterChannel and 3 getServerChannel, the same
         * numbers the proxy's transact calls use; any other code is handed to Binder's default
         * handling.
         */
        public boolean onTransact(int whatOp, Parcel input, Parcel output, int size) throws RemoteException {
            if (whatOp != 1598968902) {
                int _result = 0;
                switch (whatOp) {
                    case 1:
                        input.enforceInterface("com.huawei.ars.datamodel.internal.IDataModelInterface");
                        // A null binder from the sender gives a null callback here, since
                        // asInterface returns null for null.
                        _result = registerChannel(input.readString(), IDataModelChannelCallback.DataModelChannelCallbackStub.asInterface(input.readStrongBinder()));
                        output.writeNoException();
                        output.writeInt(_result);
                        return true;
                    case 2:
                        input.enforceInterface("com.huawei.ars.datamodel.internal.IDataModelInterface");
                        _result = unregisterChannel(input.readString());
                        output.writeNoException();
                        output.writeInt(_result);
                        return true;
                    case 3:
                        input.enforceInterface("com.huawei.ars.datamodel.internal.IDataModelInterface");
                        // A null server channel is written as a null binder, which the proxy turns
                        // back into null.
                        IBinder obj = null;
                        IDataModelChannelCallback serverChannel = getServerChannel();
                        output.writeNoException();
                        if (serverChannel != null) {
                            obj = serverChannel.asBinder();
                        }
                        output.writeStrongBinder(obj);
                        return true;
                    default:
                        return super.onTransact(whatOp, input, output, size);
                }
            } else {
                output.writeString("com.huawei.ars.datamodel.internal.IDataModelInterface");
                return true;
            }
        }

        /**
         * Returns null for null, the local object if this process hosts it, or a new proxy
         * otherwise; each call with a remote binder makes a fresh proxy.
         */
        public static IDataModelInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.huawei.ars.datamodel.internal.IDataModelInterface");
            if (iin == null || !(iin instanceof IDataModelInterface)) {
                return new DataModelInterfaceProxy(obj);
            }
            return (IDataModelInterface) iin;
        }


        private static class DataModelInterfaceProxy implements IDataModelInterface {
            public static IDataModelInterface defaultImpl;
            private IBinder remote;

            DataModelInterfaceProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public IDataModelChannelCallback getServerChannel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.ars.datamodel.internal.IDataModelInterface");
                    // If transact returns false and a default implementation is set, the answer
                    // comes from that implementation rather than from the reply.
                    if (!this.remote.transact(3, _data, _reply, 0) && DataModelInterfaceStub.getDefaultImpl() != null) {
                        return DataModelInterfaceStub.getDefaultImpl().getServerChannel();
                    }
                    _reply.readException();
                    // The binder in the reply is wrapped by the callback interface's asInterface,
                    // giving a proxy for a remote object or null when none was sent.
                    return IDataModelChannelCallback.DataModelChannelCallbackStub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int registerChannel(String channel, IDataModelChannelCallback channelCallback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IBinder binder = null;
                try {
                    _data.writeInterfaceToken("com.huawei.ars.datamodel.internal.IDataModelInterface");
                    _data.writeString(channel);
                    // Only the callback's binder is sent; the receiving stub rebuilds an interface
                    // from it, so a null callback arrives as null.
                    if (channelCallback != null) {
                        binder = channelCallback.asBinder();
                    }
                    _data.writeStrongBinder(binder);
                    if (!this.remote.transact(1, _data, _reply, 0) && DataModelInterfaceStub.getDefaultImpl() != null) {
                        return DataModelInterfaceStub.getDefaultImpl().registerChannel(channel, channelCallback);
                    }
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int unregisterChannel(String channel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.ars.datamodel.internal.IDataModelInterface");
                    _data.writeString(channel);
                    if (!this.remote.transact(2, _data, _reply, 0) && DataModelInterfaceStub.getDefaultImpl() != null) {
                        return DataModelInterfaceStub.getDefaultImpl().unregisterChannel(channel);
                    }
                    // readException rethrows any exception the remote side recorded before the int
                    // status is read; both Parcels are recycled in finally on every path.
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
