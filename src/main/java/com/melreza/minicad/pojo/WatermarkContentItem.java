package com.melreza.minicad.pojo;

/**
 * One line of a photo watermark: its title (e.g. "地点"), its content, and whether it is shown.
 */
public class WatermarkContentItem {
    private String title;
    private String content;
    private boolean select;

    public WatermarkContentItem() {
    }

    public WatermarkContentItem(String title, String content, boolean select) {
        this.title = title;
        this.content = content;
        this.select = select;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
