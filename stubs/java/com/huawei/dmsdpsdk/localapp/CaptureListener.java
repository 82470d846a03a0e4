// Stand-in for Huawei's DMSDP SDK interface com.huawei.dmsdpsdk.localapp.CaptureListener, which Maven Central does
// not serve: the app-side camera that DeviceCallbackImpl forwards the remote device's requests to.
package com.huawei.dmsdpsdk.localapp;

import android.view.Surface;

import java.util.List;
import java.util.Map;

public interface CaptureListener {

    /** Starts sending the camera picture of deviceId into surface; 0 on success. */
    int startCaptureVideo(String deviceId, Surface surface);

    int stopCaptureVideo(String deviceId);

    List<DeviceInfo> getDeviceInfo();

    Map getCameraInfo(String deviceId);

    CameraParameters getCameraParameters(String deviceId);

    void checkPermissionOnCallback(int viewId);

    int notifyUnbindMSDPService();
}
