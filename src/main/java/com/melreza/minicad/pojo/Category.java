package com.melreza.minicad.pojo;

/**
 * One drawing-market category (ApiService.category). MyVipFragment hands the list on as JSON under
 * the extra "category"; OneMoneyActivity shows one tab per category, titled with its name, whose
 * list asks fileList for that category.
 */
public class Category {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
