package com.melreza.minicad.pojo;

/**
 * A VIP plan as the plan list shows it: title, price, original price, the monthly average text
 * (per; empty hides it) and whether it is the chosen one.
 */
public class VipType {
    private String title;
    private double money;
    private double originPrice;
    private String per;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public double getMoney() {
        return money;
    }

    public double getOriginPrice() {
        return originPrice;
    }

    public String getPer() {
        return per;
    }

    public boolean isChecked() {
        return checked;
    }
}
