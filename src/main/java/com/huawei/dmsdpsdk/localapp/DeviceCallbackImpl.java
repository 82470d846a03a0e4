/*
 * Receives device-side calls that arrive through the IDeviceCallback binder interface and forwards
 * each one to the CaptureListener given at construction. Every method first checks that listener:
 * when it is null, int methods return -1, object methods return null and checkPermission only
 * logs. startVideo and stopVideo also record or drop the device's Surface in a map before they
 * delegate.
 */
package com.huawei.dmsdpsdk.localapp;

import android.util.Log;
import android.view.Surface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceCallbackImpl extends IDeviceCallback.Stub {
    CaptureListener captureListener;
    /**
     * Surfaces are keyed by device id, and a repeated id replaces its earlier Surface.
     */
    HashMap<String, Surface> surfaces;

    public DeviceCallbackImpl(CaptureListener listener) {
        this.captureListener = listener;
        this.surfaces = new HashMap<>();
    }

    @Override
    public final int startVideo(Surface s, String deviceId) {
        if (captureListener != null) {
            Log.i("IDeviceCallbackImpl", "mCaptureListener startVideo by device: " + CommonUtils.anonymizeData(deviceId));
            // Locks on the class object rather than on this instance, so map updates from every
            // DeviceCallbackImpl are serialized together; the listener call runs outside the lock.
            synchronized (DeviceCallbackImpl.class) {
                surfaces.put(deviceId, s);
            }
            return captureListener.startCaptureVideo(deviceId, s);
        }
        return -1;
    }

    @Override
    public final int setCameraParameters(CameraParameters param) {
        // Only the presence of a listener decides the result, 0 with one and -1 without; param is
        // not read.
        if (this.captureListener != null) {
            return 0;
        }
        return -1;
    }

    @Override
    public final List<DeviceInfo> getDeviceList() {
        if (this.captureListener != null) {
            return this.captureListener.getDeviceInfo();
        }
        return null;
    }

    @Override
    public final Map getCameraInfo(String deviceID) {
        if (this.captureListener != null) {
            return this.captureListener.getCameraInfo(deviceID);
        }
        return null;
    }

    @Override
    public final void checkPermission(int viewID) {
        if (captureListener != null) {
            Log.i("IDeviceCallbackImpl", "checkPermissionOnCallback:" + viewID);
            captureListener.checkPermissionOnCallback(viewID);
            return;
        }
        Log.i("IDeviceCallbackImpl", "checkPermissionOnCallback listener is null:" + viewID);
    }

    @Override
    public final int notifyUnbind() {
        if (this.captureListener != null) {
            Log.i("IDeviceCallbackImpl", "notifyUnbindMSDPService");
            return this.captureListener.notifyUnbindMSDPService();
        }
        return -1;
    }

    @Override
    public final CameraParameters getCameraParameters(String s) {
        if (this.captureListener != null) {
            return this.captureListener.getCameraParameters(s);
        }
        return null;
    }

    @Override
    public final int stopVideo(String deviceId) {
        if (this.captureListener != null) {
            Log.i("IDeviceCallbackImpl", "mCaptureListener stopVideo by device: " + CommonUtils.anonymizeData(deviceId));
            // Uses the same class-wide lock as startVideo, and removing an id that has no entry
            // changes nothing.
            synchronized (DeviceCallbackImpl.class) {
                this.surfaces.remove(deviceId);
            }
            return captureListener.stopCaptureVideo(deviceId);
        }
        return -1;
    }
}
