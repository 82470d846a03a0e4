package com.melreza.minicad.pojo;

import java.util.Date;

/**
 * The signed-in account as the login replies give it and as MyApp keeps it. token is the session
 * key every endpoint takes (getUserToken is the name the cloud screens read it by); qycloud says
 * the account belongs to a team cloud; cloud holds the used and total cloud space.
 */
public class User {
    private long id;
    private String name;
    private String mobile;
    private String password;
    private String mail;
    private String token;
    private String avatar;
    private boolean qycloud;
    private boolean cadseeVip;
    private boolean beforeVip;
    private Date cadseeEndTime;
    private Cloud cloud;

    public User() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserToken() {
        return token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isQycloud() {
        return qycloud;
    }

    public void setQycloud(boolean qycloud) {
        this.qycloud = qycloud;
    }

    public boolean isCadseeVip() {
        return cadseeVip;
    }

    public void setCadseeVip(boolean cadseeVip) {
        this.cadseeVip = cadseeVip;
    }

    public boolean isBeforeVip() {
        return beforeVip;
    }

    public void setBeforeVip(boolean beforeVip) {
        this.beforeVip = beforeVip;
    }

    public Date getCadseeEndTime() {
        return cadseeEndTime;
    }

    public void setCadseeEndTime(Date cadseeEndTime) {
        this.cadseeEndTime = cadseeEndTime;
    }

    public Cloud getCloud() {
        return cloud;
    }

    public void setCloud(Cloud cloud) {
        this.cloud = cloud;
    }

    /**
     * Cloud space of this account, in bytes.
     */
    public class Cloud {
        private int usage;
        private int total;

        public int getUsage() {
            return usage;
        }

        public void setUsage(int usage) {
            this.usage = usage;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
