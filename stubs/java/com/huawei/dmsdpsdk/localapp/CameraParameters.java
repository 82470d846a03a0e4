// Stand-in for Huawei's DMSDP SDK type com.huawei.dmsdpsdk.localapp.CameraParameters, which Maven Central does not
// serve: the camera settings IDeviceCallback passes across the binder. The app reads none of its values.
package com.huawei.dmsdpsdk.localapp;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraParameters implements Parcelable {

    public static final Creator<CameraParameters> CREATOR = new Creator<CameraParameters>() {
        @Override
        public CameraParameters createFromParcel(Parcel in) {
            return new CameraParameters();
        }

        @Override
        public CameraParameters[] newArray(int size) {
            return new CameraParameters[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
