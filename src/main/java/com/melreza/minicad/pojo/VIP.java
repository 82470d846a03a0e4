package com.melreza.minicad.pojo;

/**
 * A VIP plan on sale: its id (ordered by), title, price and original price (yuan), and an optional
 * badge tag.
 */
public class VIP {
    private long id;
    private String title;
    private double money;
    private double originPrice;
    private String tag;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getMoney() {
        return money;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public String getTag() {
        return tag;
    }
}
