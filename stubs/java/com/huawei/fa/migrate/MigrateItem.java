// Stand-in for Huawei's FA migration type com.huawei.fa.migrate.MigrateItem, which Maven Central does not serve:
// one migrated item that IMigrateCallback reports across the binder. The app reads none of its values.
package com.huawei.fa.migrate;

import android.os.Parcel;
import android.os.Parcelable;

public class MigrateItem implements Parcelable {

    public static final Creator<MigrateItem> CREATOR = new Creator<MigrateItem>() {
        @Override
        public MigrateItem createFromParcel(Parcel in) {
            return new MigrateItem();
        }

        @Override
        public MigrateItem[] newArray(int size) {
            return new MigrateItem[size];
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
