package com.melreza.minicad.pojo;

/**
 * Reply that hands out where a cloud file can be fetched: code 1 means data holds the download url
 * and the file's current version (ver); 2 bad parameters, 3 no such file.
 */
public class ResCode {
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
        private String ver;

        public String getUrl() {
            return url;
        }

        public String getVer() {
            return ver;
        }
    }
}
