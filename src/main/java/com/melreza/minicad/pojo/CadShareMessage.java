package com.melreza.minicad.pojo;

/**
 * Reply that resolves a scanned share link: data.url is the address to open.
 */
public class CadShareMessage {
    private Data data;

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
