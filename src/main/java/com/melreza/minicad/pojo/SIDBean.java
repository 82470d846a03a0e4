package com.melreza.minicad.pojo;

/**
 * Reply with the share link of a synchronised-view session.
 */
public class SIDBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
