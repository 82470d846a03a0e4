package com.melreza.minicad.pojo;

import java.util.Date;

/**
 * One entry of the market account list (ApiService.ListIncome): what it was for, the amount in
 * yuan (positive for money in, negative for money out) and when it was booked.
 */
public class Income {
    private String title;
    private double money;
    private Date addTime;

    public String getTitle() {
        return title;
    }

    public double getMoney() {
        return money;
    }

    public Date getAddTime() {
        return addTime;
    }
}
