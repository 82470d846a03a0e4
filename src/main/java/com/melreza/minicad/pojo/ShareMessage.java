package com.melreza.minicad.pojo;

/**
 * What a scanned share id stands for: type 0 is a web share opened at share_url; otherwise a
 * drawing called filename that is fetched by its code, url.
 */
public class ShareMessage {
    private int type;
    private String share_url;
    private String filename;
    private String url;

    public int getType() {
        return type;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }
}
