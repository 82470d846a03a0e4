package com.melreza.minicad.pojo;

/**
 * One saved measurement: rid identifies it, category is the kind of measurement ("0" length,
 * "1" area, "2" smart, "3" rectangle, "4" arc, "5" angle, "6" coordinate, "7" ruler) and result
 * the text shown for it.
 */
public class MeasureRecord {
    private String rid;
    private String category;
    private String result;

    public String getRid() {
        return rid;
    }

    public String getCategory() {
        return category;
    }

    public String getResult() {
        return result;
    }
}
