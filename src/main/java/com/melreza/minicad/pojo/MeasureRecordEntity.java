package com.melreza.minicad.pojo;

/**
 * One row of a measurement record: the name the user gave it and the measured result.
 */
public class MeasureRecordEntity {
    private String name;
    private String result;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }
}
