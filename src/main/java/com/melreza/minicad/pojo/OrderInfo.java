package com.melreza.minicad.pojo;

/**
 * One cell of the measurement table: oid is the record id ("-1" for an empty cell), category the
 * column, guestName the text shown.
 */
public class OrderInfo {
    private String oid;
    private int category;
    private String guestName;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }
}
