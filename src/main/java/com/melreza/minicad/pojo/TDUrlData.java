package com.melreza.minicad.pojo;

/**
 * Reply with the web address of a cloud file's 3D view: code 1 means data.url holds it.
 */
public class TDUrlData {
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

        public String getUrl() {
            return url;
        }
    }
}
