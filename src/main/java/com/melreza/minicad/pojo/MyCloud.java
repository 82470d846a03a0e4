package com.melreza.minicad.pojo;

/**
 * Reply of an upload to the cloud drive: code 1 means stored, and data.name is the name the file
 * got there (it may differ from the local name when one was taken).
 */
public class MyCloud {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String name;

        public String getName() {
            return name;
        }
    }
}
