// Stand-in for Huawei's DMSDP system service behind the IDMSDPLocalAdapter binder (the app's LocalAdapter contract),
// which is part of the phone's system and not served anywhere: it lends the app's camera to a peer device.
// bind(localApp, remoteApp, deviceId, callback) links the app's IDeviceCallback (DeviceCallbackImpl) to the peer
// app remoteApp on deviceId (-1 when something is missing); setMode(remoteApp, 1) is that peer starting to watch,
// so the service hands the callback a surface for the peer's picture (startVideo), and setMode(remoteApp, 0) is the
// peer stopping (stopVideo); setOption is logged; getStatus is 0 with nothing bound, 1 when bound and
// 2 while a video runs. Under Robolectric a test binds it as the host would.
package com.huawei.dmsdp;

import android.app.Service;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.huawei.dmsdpsdk.localapp.IDeviceCallback;
import com.huawei.dmsdpsdk.localapp.LocalAdapter;

import java.util.HashMap;
import java.util.Map;

public class DMSDPLocalAdapterService extends Service {

    private static final String TAG = "DMSDPLocalAdapter";

    private final LocalAdapter.Stub binder = new LocalAdapter.Stub() {
        private final Map<String, Link> links = new HashMap<>();

        @Override
        public synchronized int bind(String localAppID, String remoteAppID, String deviceID, IDeviceCallback callback) {
            if (localAppID == null || remoteAppID == null || deviceID == null || callback == null) {
                return -1;
            }
            links.put(remoteAppID, new Link(deviceID, callback));
            return 0;
        }

        @Override
        public synchronized int getStatus() {
            if (links.isEmpty()) {
                return 0;
            }
            for (Link link : links.values()) {
                if (link.surface != null) {
                    return 2;
                }
            }
            return 1;
        }

        @Override
        public synchronized void setMode(String remoteApp, int mode) throws RemoteException {
            Link link = links.get(remoteApp);
            if (link == null) {
                Log.w(TAG, "setMode: nothing bound for " + remoteApp);
                return;
            }
            if (mode == 1 && link.surface == null) {
                Surface surface = new Surface(new SurfaceTexture(0));
                if (link.callback.startVideo(surface, link.deviceId) == 0) {
                    link.surface = surface;
                } else {
                    surface.release();
                }
            } else if (mode == 0 && link.surface != null) {
                link.callback.stopVideo(link.deviceId);
                link.surface.release();
                link.surface = null;
            }
        }

        @Override
        public void setOption(String appId, String optionName, int value) {
            Log.i(TAG, "option " + optionName + " of " + appId + " = " + value);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    private static final class Link {
        final String deviceId;
        final IDeviceCallback callback;
        Surface surface;

        Link(String deviceId, IDeviceCallback callback) {
            this.deviceId = deviceId;
            this.callback = callback;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
