/*
 * Holds a category label and an integer id, with plain getters and setters and no checks on either
 * value.
 */
package com.melreza.minicad.pojo;

/**
 * 日期信息实体类
 */
public class DateInfo {
    private String category;
    private int dateId;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getDateId() {
        return dateId;
    }

    public void setDateId(int dateId) {
        this.dateId = dateId;
    }
}
