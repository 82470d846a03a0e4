/*
 * Plain holder for one advertisement record: seven fields, each read and written only through its
 * own getter and setter, with no checks and with defaults of 0 or null.
 */
package com.melreza.minicad.pojo;

public class Ad {
    /**
     * An int, not a boolean, so any value can be stored; nothing here decides which value means
     * on.
     */
    private int is_on;//	是否启用
    private int ad_id;//	id 开发不关注
    private String ad_url;//	url
    /**
     * Plain int; this class does not link its value to either of the two target URLs below.
     */
    private int tar_type;//	目标类型
    private String tar_url_in;//	目标url（app内）
    private String tar_url_out;//	目标url（浏览器）
    /**
     * No unit is fixed here; the value is kept exactly as set.
     */
    private int dur_time;//	浏览时长

    public int getIs_on() {
        return is_on;
    }

    public void setIs_on(int is_on) {
        this.is_on = is_on;
    }

    public int getAd_id() {
        return ad_id;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public int getTar_type() {
        return tar_type;
    }

    public void setTar_type(int tar_type) {
        this.tar_type = tar_type;
    }

    public String getTar_url_in() {
        return tar_url_in;
    }

    public void setTar_url_in(String tar_url_in) {
        this.tar_url_in = tar_url_in;
    }

    public String getTar_url_out() {
        return tar_url_out;
    }

    public void setTar_url_out(String tar_url_out) {
        this.tar_url_out = tar_url_out;
    }

    public int getDur_time() {
        return dur_time;
    }

    public void setDur_time(int dur_time) {
        this.dur_time = dur_time;
    }
}
