package com.melreza.minicad.pojo;

/**
 * One participant of a synchronised viewing session: avatar is "1" to "7" for a built-in picture or
 * a web address, status the participant's sync mode, follow whether they follow the presenter, pId
 * their participant id.
 */
public class SyncUserBean {
    private String avatar;
    private SyncStatus status;
    private boolean follow;
    private String pId;

    public String getAvatar() {
        return avatar;
    }

    public SyncStatus getStatus() {
        return status;
    }

    public boolean isFollow() {
        return follow;
    }

    public String getpId() {
        return pId;
    }
}
