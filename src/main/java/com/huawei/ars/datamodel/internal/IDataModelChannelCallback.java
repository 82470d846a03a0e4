/*
 * Defines a Binder callback through which a remote side delivers single messages, message lists
 * and file-descriptor streams for a named channel, and reports an API level. The abstract stub
 * receives numbered transactions, checks the interface token, unpacks arguments in a fixed order
 * and calls the implementer's methods, then writes a no-exception marker and the int or long
 * result to the reply. The proxy does the reverse: it packs arguments in that same order, sends
 * the transaction and reads the result back. asInterface chooses between the local object and a
 * new proxy, so callers use one interface either way.
 */
package com.huawei.ars.datamodel.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.List;

public interface IDataModelChannelCallback extends IInterface {
    long getApiLevel() throws RemoteException;

    int onRecMsg(String msg, String channel, int cnt, Bundle extra) throws RemoteException;

    int onRecMsgList(String channel, List<ChannelMessage> list) throws RemoteException;

    int onReceiveStream(String msg, String channel, ParcelFileDescriptor input, Bundle extra) throws RemoteException;

    /**
     * Base class that implementers extend; the constructor registers this object under the
     * descriptor string so queryLocalInterface can find it within the same process.
     */
    abstract class DataModelChannelCallbackStub extends Binder implements IDataModelChannelCallback {
        public DataModelChannelCallbackStub() {
            this.attachInterface(this, "com.huawei.ars.datamodel.internal.IDataModelChannelCallback");
        }


        /**
         * Returns whatever the proxy's static defaultImpl holds; the proxy falls back to it only
         * when a transaction returns false.
         */
        public static IDataModelChannelCallback getDefaultImpl() {
            return DataModelChannelCallbackProxy.defaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches by transaction code: 1 getApiLevel, 2 onRecMsg, 3 onReceiveStream, 4
         * onRecMsgList. This is not the order in which the methods are declared, so proxy and stub
         * codes must be changed together. The second Parcel argument is the request and the third
         * the reply; unknown codes go to Binder's default handling.
         */
        public boolean onTransact(int msg, Parcel input, Parcel bundle, int cnt) throws RemoteException {
            // For this one code the stub answers with the descriptor string and skips the
            // interface check.
            if (msg != 1598968902) {
                // Shared by cases 2 and 3; it stays null when the sender's presence flag is zero.
                Bundle extra = null;
                switch (msg) {
                    case 1:
                        input.enforceInterface("com.huawei.ars.datamodel.internal.IDataModelChannelCallback");
                        long apiLevel = getApiLevel();
                        bundle.writeNoException();
                        bundle.writeLong(apiLevel);
                        return true;
                    case 2:
                        input.enforceInterface("com.huawei.ars.datamodel.internal.IDataModelChannelCallback");
                        String message = input.readString();
                        String channel = input.readString();
                        int count = input.readInt();
                        // The proxy writes 1 then the Bundle for a present extra, or just 0 for
                        // null; reading the flag first keeps later fields aligned.
                        if (input.readInt() != 0) {
                            extra = (Bundle) Bundle.CREATOR.createFromParcel(input);
                        }
                        int recMsgResult = onRecMsg(message, channel, count, extra);
                        bundle.writeNoException();
                        bundle.writeInt(recMsgResult);
                        return true;
                    case 3:
                        input.enforceInterface("com.huawei.ars.datamodel.internal.IDataModelChannelCallback");
                        String streamMessage = input.readString();
                        String streamChannel = input.readString();
                        // Two flags follow in order, one for the descriptor and one for the
                        // Bundle, matching the order the proxy writes them; a zero flag yields
                        // null for that argument.
                        ParcelFileDescriptor descriptor = input.readInt() != 0 ? (ParcelFileDescriptor) ParcelFileDescriptor.CREATOR.createFromParcel(input) : null;
                        if (input.readInt() != 0) {
                            extra = (Bundle) Bundle.CREATOR.createFromParcel(input);
                        }
                        int streamResult = onReceiveStream(streamMessage, streamChannel, descriptor, extra);
                        bundle.writeNoException();
                        bundle.writeInt(streamResult);
                        return true;
                    case 4:
                        input.enforceInterface("com.huawei.ars.datamodel.internal.IDataModelChannelCallback");
                        // The channel string is read before the list because the proxy writes it
                        // first; createTypedArrayList rebuilds each entry through
                        // ChannelMessage.CREATOR.
                        int listResult = onRecMsgList(input.readString(), input.createTypedArrayList(ChannelMessage.CREATOR));
                        bundle.writeNoException();
                        bundle.writeInt(listResult);
                        return true;
                    default:
                        return super.onTransact(msg, input, bundle, cnt);
                }
            } else {
                bundle.writeString("com.huawei.ars.datamodel.internal.IDataModelChannelCallback");
                return true;
            }
        }

        /**
         * Returns null for a null binder and the object itself when the binder lives in this
         * process and implements the interface. Otherwise it returns a proxy that forwards each
         * call through transact.
         */
        public static IDataModelChannelCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.huawei.ars.datamodel.internal.IDataModelChannelCallback");
            if (iin == null || !(iin instanceof IDataModelChannelCallback)) {
                return new DataModelChannelCallbackProxy(obj);
            }
            return (IDataModelChannelCallback) iin;
        }


        /**
         * Client-side implementation holding the remote binder. Every method follows the same
         * shape: obtain two Parcels, write the token and arguments, transact, then read the
         * exception marker and the result.
         */
        private static class DataModelChannelCallbackProxy implements IDataModelChannelCallback {
            public static IDataModelChannelCallback defaultImpl;
            private IBinder remote;

            DataModelChannelCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public long getApiLevel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.ars.datamodel.internal.IDataModelChannelCallback");
                    // When transact returns false and a default implementation is set, that
                    // implementation answers the call instead of the reply being read.
                    if (!this.remote.transact(1, _data, _reply, 0) && DataModelChannelCallbackStub.getDefaultImpl() != null) {
                        return DataModelChannelCallbackStub.getDefaultImpl().getApiLevel();
                    }
                    // readException rethrows an exception the remote side wrote into the reply,
                    // before the result is read.
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    // Both Parcels go back to the pool in finally, so they are released on the
                    // fallback return and on exceptions too.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int onRecMsg(String msg, String channel, int cnt, Bundle extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.ars.datamodel.internal.IDataModelChannelCallback");
                    _data.writeString(msg);
                    _data.writeString(channel);
                    _data.writeInt(cnt);
                    // A 1 flag precedes a present Bundle and a lone 0 marks null, the layout the
                    // stub's case 2 expects.
                    if (extra != null) {
                        _data.writeInt(1);
                        extra.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(2, _data, _reply, 0) && DataModelChannelCallbackStub.getDefaultImpl() != null) {
                        return DataModelChannelCallbackStub.getDefaultImpl().onRecMsg(msg, channel, cnt, extra);
                    }
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int onRecMsgList(String channel, List<ChannelMessage> channelMsgList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.ars.datamodel.internal.IDataModelChannelCallback");
                    _data.writeString(channel);
                    // writeTypedList writes each ChannelMessage through its writeToParcel; the
                    // stub reads the list back with createTypedArrayList.
                    _data.writeTypedList(channelMsgList);
                    if (!this.remote.transact(4, _data, _reply, 0) && DataModelChannelCallbackStub.getDefaultImpl() != null) {
                        return DataModelChannelCallbackStub.getDefaultImpl().onRecMsgList(channel, channelMsgList);
                    }
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int onReceiveStream(String msg, String channel, ParcelFileDescriptor input, Bundle extra) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.huawei.ars.datamodel.internal.IDataModelChannelCallback");
                    _data.writeString(msg);
                    _data.writeString(channel);
                    // The descriptor flag and data come before the Bundle flag and data; swapping
                    // them would make the stub read the descriptor as a Bundle.
                    if (input != null) {
                        _data.writeInt(1);
                        input.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (extra != null) {
                        _data.writeInt(1);
                        extra.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (!this.remote.transact(3, _data, _reply, 0) && DataModelChannelCallbackStub.getDefaultImpl() != null) {
                        return DataModelChannelCallbackStub.getDefaultImpl().onReceiveStream(msg, channel, input, extra);
                    }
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
