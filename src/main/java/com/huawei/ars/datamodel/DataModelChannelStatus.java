/*
 * A read-only pair of a channel id and a delay time, returned in lists by getChannelStatus.
 */
package com.huawei.ars.datamodel;

public class DataModelChannelStatus {
    private String channelId;
    private long delayTime;

    public DataModelChannelStatus(String id, long delayTime) {
        this.channelId = id;
        this.delayTime = delayTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public long getDelayTime() {
        return delayTime;
    }
}
