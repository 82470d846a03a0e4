package com.melreza.minicad.pojo;

import java.util.List;

/**
 * A watermark template: its lines (the first holds the project name), text colour, scale and width
 * (slider values), and whether it is the one in use.
 */
public class WatermarkItem {
    private List<WatermarkContentItem> list;
    private boolean selected;
    private int color;
    // New and seeded templates start at unit scale (40 = 1.0) and half the full width.
    private int scale = 40;
    private int width = 50;

    public WatermarkItem() {
    }

    public WatermarkItem(List<WatermarkContentItem> list, boolean selected) {
        this.list = list;
        this.selected = selected;
    }

    public List<WatermarkContentItem> getList() {
        return list;
    }

    public void setList(List<WatermarkContentItem> list) {
        this.list = list;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
