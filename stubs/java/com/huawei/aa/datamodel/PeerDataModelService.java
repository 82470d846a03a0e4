// Stand-in for the data model service of the same app on a peer device, as Huawei's distributed system offers it
// to this device (action com.huawei.aa.action.datamodel, package "<app package>@<peer device id>"); it is part of
// the phones' system and not served anywhere. It speaks the app's own IDataModelInterface binder and plays a peer
// that answers with what it is sent: a client registers its channel callback, and every message batch, file, blob
// and stream the client hands to the server channel comes back to it through that callback, from the peer's id.
// Under Robolectric a test makes it findable and bindable as the host would (ShadowPackageManager and
// ShadowApplication.setComponentNameAndServiceForBindServiceForIntent).
package com.huawei.aa.datamodel;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.ars.datamodel.internal.ChannelMessage;
import com.huawei.ars.datamodel.internal.IDataModelChannelCallback;
import com.huawei.ars.datamodel.internal.IDataModelInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PeerDataModelService extends Service {

    private static final String TAG = "PeerDataModelService";

    @Override
    public IBinder onBind(Intent intent) {
        String pkg = intent == null ? null : intent.getPackage();
        String peerId = pkg != null && pkg.contains("@") ? pkg.substring(pkg.indexOf('@') + 1) : "";
        return new Peer(peerId);
    }

    /** The peer's side of the channels: clients by channel id, and the one server channel they send to. */
    private static final class Peer extends IDataModelInterface.DataModelInterfaceStub {
        private final Map<String, IDataModelChannelCallback> clients = new ConcurrentHashMap<>();
        private final Echo serverChannel;

        Peer(String peerId) {
            serverChannel = new Echo(peerId, null) {
                @Override
                IDataModelChannelCallback target(String channelId) {
                    return channelId == null ? null : clients.get(channelId);
                }
            };
        }

        @Override
        public IDataModelChannelCallback getServerChannel() {
            return serverChannel;
        }

        @Override
        public int registerChannel(String channel, IDataModelChannelCallback callback) {
            if (channel == null || callback == null) {
                return 201;
            }
            clients.put(channel, callback);
            return 0;
        }

        @Override
        public int unregisterChannel(String channel) {
            return channel != null && clients.remove(channel) != null ? 0 : 203;
        }
    }

    /**
     * A channel end that sends back, from peerId, whatever arrives at it: to target, or, for the peer service, to
     * the client the sender registered as.
     */
    public static class Echo extends IDataModelChannelCallback.DataModelChannelCallbackStub {
        private final String peerId;
        private final IDataModelChannelCallback target;

        public Echo(String peerId, IDataModelChannelCallback target) {
            this.peerId = peerId;
            this.target = target;
        }

        IDataModelChannelCallback target(String channelId) {
            return target;
        }

        @Override
        public long getApiLevel() {
            return 1L;
        }

        @Override
        public int onRecMsg(String channelId, String label, int type, Bundle extras) throws RemoteException {
            IDataModelChannelCallback to = target(channelId);
            return to == null ? 203 : to.onRecMsg(peerId, label, type, extras);
        }

        @Override
        public int onRecMsgList(String channelId, List<ChannelMessage> messages) throws RemoteException {
            IDataModelChannelCallback to = target(channelId);
            return to == null ? 203 : to.onRecMsgList(peerId, messages);
        }

        @Override
        public int onReceiveStream(String channelId, String label, ParcelFileDescriptor sent, Bundle param)
                throws RemoteException {
            // the peer reads its own copy of the descriptor, as binder hands one to another process
            final ParcelFileDescriptor in;
            try {
                in = sent == null ? null : sent.dup();
            } catch (IOException e) {
                return 503;
            }
            IDataModelChannelCallback to = target(channelId);
            if (to == null || in == null) {
                close(in);
                return to == null ? 203 : 201;
            }
            final ParcelFileDescriptor[] back;
            try {
                back = ParcelFileDescriptor.createSocketPair();
            } catch (IOException e) {
                close(in);
                return 503;
            }
            int result = to.onReceiveStream(peerId, label, back[1], param);
            if (result != 0) {
                close(in);
                close(back[0]);
                return result;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[16 * 1024];
                    try (InputStream from = new ParcelFileDescriptor.AutoCloseInputStream(in);
                         OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(back[0])) {
                        int n;
                        while ((n = from.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                        Log.w(TAG, "stream echo broken: " + e);
                    }
                }
            }, "peer-echo").start();
            return 0;
        }

        private static void close(ParcelFileDescriptor fd) {
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        }
    }
}
