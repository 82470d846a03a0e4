package com.melreza.minicad.pojo;

/**
 * A failed request as the callbacks see it (http.CB): code is the server's own code from an error
 * reply ({"code":3,"error":"..."}), or the HTTP status when the reply carries none, or 0 when no
 * reply came at all; error is the text to show ("网络错误" when the network failed).
 */
public class AppError {
    private int code;
    private String error;

    public AppError() {
    }

    public AppError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return error;
    }
}
