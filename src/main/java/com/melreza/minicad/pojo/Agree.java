package com.melreza.minicad.pojo;

import java.util.List;

/**
 * The privacy agreement shown on first start: html is the heading line, items are the paragraphs
 * (HTML fragments, links included) shown one after another below it.
 */
public class Agree {
    private String html;
    private List<String> items;

    public String getHtml() {
        return html;
    }

    public List<String> getItems() {
        return items;
    }
}
