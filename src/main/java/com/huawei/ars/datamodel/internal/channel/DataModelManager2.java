/*
 * Holds shared state for this package as a lazily created singleton: the app context, application
 * callback, app id, routing mode and path, and the channel map. The channel and callback classes
 * read these values on binder and worker threads, so they must be set before traffic starts.
 */
package com.huawei.ars.datamodel.internal.channel;

import android.content.Context;

import com.huawei.ars.datamodel.IDataModelCallback;

import java.util.concurrent.ConcurrentHashMap;

public class DataModelManager2 {

    private Context context;

    private DataModelChannel channel;

    private String routePath;

    private IDataModelCallback callback = null;

    /**
     * Default is 2; mode 1 makes incoming deliveries report routePath instead of the sender's
     * channel id.
     */
    private int mode = 2;

    private String appId;

    private DataModelManager2() {
    }

    /**
     * Holder.
     */
    private static class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance call, which the JVM guarantees
         * happens only once.
         */
        private static final DataModelManager2 INSTANCE = new DataModelManager2();
    }

    /**
     * Thread-safe map of channels keyed by string, with an initial capacity of 9.
     */
    private ConcurrentHashMap<String, DataModelChannel> channels = new ConcurrentHashMap<String, DataModelChannel>(9);

    public static DataModelManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(IDataModelCallback callback) {
        this.callback = callback;
    }

    public void setChannel(DataModelChannel channel) {
        this.channel = channel;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public ConcurrentHashMap<String, DataModelChannel> getChannels() {
        return channels;
    }

    public void setRoutePath(String routeName) {
        this.routePath = routeName;
    }

    public DataModelChannel getChannel() {
        return channel;
    }

    public Context getContext() {
        return context;
    }

    public int getMode() {
        return mode;
    }

    public String getAppId() {
        return appId;
    }

    public String getRoutePath() {
        return routePath;
    }

    public IDataModelCallback getCallback() {
        return callback;
    }

}
