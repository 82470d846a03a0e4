package com.melreza.minicad.pojo;

/**
 * Reply with the download address of a shared cloud file: code 1 means data holds the url, and
 * pub_flag the share's publish flag when it has one.
 */
public class DownloadUrlBean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        private String pub_flag;

        public String getUrl() {
            return url;
        }

        public String getPub_flag() {
            return pub_flag;
        }
    }
}
