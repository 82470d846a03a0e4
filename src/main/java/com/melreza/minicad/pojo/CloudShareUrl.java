package com.melreza.minicad.pojo;

/**
 * Reply of a share request: code 1 means url is the share link.
 */
public class CloudShareUrl {
    private int code;
    private String url;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }
}
