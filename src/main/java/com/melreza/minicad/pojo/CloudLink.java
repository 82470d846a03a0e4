package com.melreza.minicad.pojo;

/**
 * Reply about a linked (shared-in) cloud file: code 1 means data holds its download url and its
 * current version.
 */
public class CloudLink {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String downloadurl;
        private String fileVer;

        public String getDownloadurl() {
            return downloadurl;
        }

        public String getFileVer() {
            return fileVer;
        }
    }
}
