package com.melreza.minicad.pojo;

/**
 * A bare {code} reply; code 1 means done.
 */
public class ResCode1 {
    private int code;

    public int getCode() {
        return code;
    }
}
