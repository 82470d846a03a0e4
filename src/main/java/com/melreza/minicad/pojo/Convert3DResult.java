package com.melreza.minicad.pojo;

/**
 * Reply about a cloud file's 3D conversion: data.status is 1 while it is converting (the same
 * values as Cloud.convertStatus).
 */
public class Convert3DResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
