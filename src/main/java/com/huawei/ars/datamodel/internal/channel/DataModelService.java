package com.huawei.ars.datamodel.internal.channel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.ars.datamodel.internal.IDataModelChannelCallback;
import com.huawei.ars.datamodel.internal.IDataModelInterface;
import com.huawei.ars.datamodel.internal.util.LogUtil;
import com.huawei.ars.datamodel.internal.util.ServiceBinder;

/**
 * Server side of the data model channel: the service (action com.huawei.aa.action.datamodel) that a client on
 * another device binds to. Each registered client gets a channel in DataModelManager2's channel list, which the
 * server-mode sends go through, and its connection is reported with status 0 (1 when it leaves). What the client
 * sends arrives at the server channel returned by getServerChannel.
 */
public class DataModelService extends Service {

    private static final DataModelCallbackImpl serverChannel = new DataModelCallbackImpl();

    private final IDataModelInterface.DataModelInterfaceStub binder = new IDataModelInterface.DataModelInterfaceStub() {
        @Override
        public IDataModelChannelCallback getServerChannel() {
            return serverChannel;
        }

        @Override
        public int registerChannel(String channel, IDataModelChannelCallback callback) {
            if (channel == null || callback == null) {
                LogUtil.error("DataModelService", "register channel failed, channel id or callback is null");
                return 201;
            }
            if (DataModelManager2.getInstance().getMode() != 0) {
                LogUtil.error("DataModelService", "register channel failed, not a server");
                return 202;
            }
            DataModelChannel old = DataModelManager2.getInstance().getChannels()
                .put(channel, new DataModelChannel(channel, callback));
            if (old != null) {
                old.stop();
            }
            LogUtil.info("DataModelService", "channel registered " + ServiceBinder.maskId(channel));
            DataModelManagerImpl.notifyStatusChange(channel, 0);
            return 0;
        }

        @Override
        public int unregisterChannel(String channel) {
            DataModelChannel old = channel == null ? null : DataModelManager2.getInstance().getChannels().remove(channel);
            if (old == null) {
                return 203;
            }
            old.stop();
            DataModelManagerImpl.notifyStatusChange(channel, 1);
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
