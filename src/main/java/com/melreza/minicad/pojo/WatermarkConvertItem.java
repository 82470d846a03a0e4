/*
 * Holds one entry of the watermark template list: a project name, two title and content pairs, and
 * a selected flag, each with a getter and setter. Nothing here checks the values or keeps them
 * consistent with one another, so the caller that copies a template's lines in decides which lines
 * count as the first two.
 */
package com.melreza.minicad.pojo;

/**
 * A watermark template as the template list shows it: the project name and the first two shown
 * lines.
 */
public class WatermarkConvertItem {
    private String projectName;
    private String title1;
    private String content1;
    private String title2;
    private String content2;
    /**
     * Defaults to false, so a new item starts unselected until setSelected is called.
     */
    private boolean selected;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
