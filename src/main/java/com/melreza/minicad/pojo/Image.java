package com.melreza.minicad.pojo;

/**
 * One picture of an image list: a local path or a web address.
 */
public class Image {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
