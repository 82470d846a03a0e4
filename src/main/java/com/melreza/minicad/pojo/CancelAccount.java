package com.melreza.minicad.pojo;

/**
 * Reply of the account check and the account cancellation: code "1" means done / the account
 * exists, "2" missing parameters, "3" no such account, "4" wrong password.
 */
public class CancelAccount {
    private String code;

    public String getCode() {
        return code;
    }
}
