/*
 * A Parcelable value carrying a label, a count and an extras Bundle across Binder calls. The
 * Parcel constructor rebuilds each object by reading label, then count, then extras, so
 * writeToParcel must write them in that same order.
 */
package com.huawei.ars.datamodel.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ChannelMessage implements Parcelable {
    public static final Parcelable.Creator<ChannelMessage> CREATOR = new Parcelable.Creator<ChannelMessage>() {
        public ChannelMessage fromParcel(Parcel input) {
            return new ChannelMessage(input);
        }

        public ChannelMessage[] createArray(int size) {
            return new ChannelMessage[size];
        }

        @Override
        public ChannelMessage createFromParcel(Parcel input) {
            return fromParcel(input);
        }

        @Override
        public ChannelMessage[] newArray(int size) {
            return createArray(size);
        }
    };
    private int count;
    private Bundle extras;
    private String label;

    public ChannelMessage(int count, String label, Bundle extras) {
        this.label = label;
        this.count = count;
        this.extras = extras;
    }

    /**
     * A null Parcel leaves every field at its default: label and extras null, count zero.
     */
    public ChannelMessage(Parcel input) {
        if (input != null) {
            this.label = input.readString();
            this.count = input.readInt();
            this.extras = input.readBundle(getClass().getClassLoader());
        }
    }

    public String getLabel() {
        return this.label;
    }

    public int getCount() {
        return this.count;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the reads in the Parcel constructor; changing one without
     * the other misreads every later field.
     */
    public void writeToParcel(Parcel output, int flags) {
        output.writeString(this.label);
        output.writeInt(this.count);
        output.writeBundle(this.extras);
    }
}
