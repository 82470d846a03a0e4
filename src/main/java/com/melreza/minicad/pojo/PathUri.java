package com.melreza.minicad.pojo;

import android.net.Uri;

/**
 * A file found through the storage access framework: its name, content uri, modification time
 * (milliseconds) and size (bytes).
 */
public class PathUri {
    private String name;
    private Uri uri;
    private long modifyTime;
    private long length;

    public PathUri(String name, Uri uri, long modifyTime, long length) {
        this.name = name;
        this.uri = uri;
        this.modifyTime = modifyTime;
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public long getLength() {
        return length;
    }
}
